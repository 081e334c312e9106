/*
 * Display callbacks for the recharge screen: the balance text and three tiers, each with an id and
 * a price.
 */
package com.lordatra.cjp.activity;

public interface BuyView {

    void setBalance(String kangBuyBalanceString);

    void setBuyUI(String oneTimesId, String oneTimesPrice, String twoTimesId, String twoTimesPrice, String threeTimesId, String threeTimesPrice);
}
