/*
 * Contract MyMoneyActivity implements to receive balance, deposit, deposit state and payment
 * method strings.
 */
package com.lordatra.cjp.activity;

/**
 * 类描述：我的钱包view
 */

public interface MyMoneyView {
    void setBalance(String balance);

    void setDeposit(String deposit);

    void setUpdateDepositUI(String state);

    void setMethod(String method);
}
