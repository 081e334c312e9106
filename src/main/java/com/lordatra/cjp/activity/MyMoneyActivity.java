/*
 * Shows the wallet balance and deposit, and lets the user pay or refund the deposit. The repo is
 * created on the first onResume and reloaded on every resume, so values refresh after BuyActivity
 * or a payment. The repo calls setBalance, setDeposit, setUpdateDepositUI and setMethod: the
 * deposit state decides which of the refund and top-up buttons shows, and the stored method
 * decides how a refund tap is handled. Payments and refunds go through the Alipay helper, and a
 * successful one asks the repo to reload from the network.
 */
package com.lordatra.cjp.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.cjp.R;
import com.lordatra.cjp.alipay.Alipay;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.RefundBean;
import com.lordatra.cjp.data.MyMoneyViewDataRepo;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.widget.DialogToast;
import com.lordatra.cjp.widget.loading.LoadDialog;

/**
 * 类描述：我的-账户详情
 */

public class MyMoneyActivity extends BaseActivity implements MyMoneyView {
    private static final String TAG = MyMoneyActivity.class.getSimpleName();
    @BindView(R.id.kang_my_money_balance)
    TextView kangMyMoneyBalance;
    @BindView(R.id.kang_my_money_deposit)
    TextView kangMyMoneyDeposit;
    @BindView(R.id.kang_my_money_cash_back)
    TextView kang_my_money_cash_back;
    @BindView(R.id.kang_my_money_top_up_deposit)
    TextView kang_my_money_top_up_deposit;
    /**
     * Built on the first onResume and reused on later resumes.
     */
    private MyMoneyViewDataRepo mRepo;
    /**
     * The payment method string from the repo. "0" refunds through Alipay, "1" only shows a toast,
     * and null or any other value makes a confirmed refund do nothing.
     */
    private String method;

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRepo == null) {
            mRepo = new MyMoneyViewDataRepo(this, mToken);
        }
        // Reloads on every resume, not only the first, so changes made on other screens show on
        // return.
        mRepo.initData();
    }

    @Override
    protected void initView() {
        kang_title_ll.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        kang_title_title.setText(getResources().getString(R.string.kang_my_money));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_money;
    }

    @OnClick({R.id.kang_my_money_cash_back, R.id.kang_my_money_top_up_deposit,
            R.id.kang_my_money_buy})
    @Override
    protected void onClickOther(View view) {
        switch (view.getId()) {
            case R.id.kang_my_money_cash_back://退押金
                askRefundMoney();
                break;
            case R.id.kang_my_money_top_up_deposit://押金充值
                payPledge();
                break;
            case R.id.kang_my_money_buy://充值信息
                startActivity_(BuyActivity.class);
                break;
        }
    }

    /**
     * 询问退押金
     */
    private void askRefundMoney() {
        // Only confirm leads to a refund; cancel just returns, and the dialog itself handles
        // closing.
        DialogToast.show(this, "\u9000\u62bc\u91d1\u540e", "\u60a8\u5c06\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u7eaf\u51c0\u8dd1\u8bbe\u5907", new DialogToast.Confirm() {
            @Override
            public void cancel() {
                return;
            }

            @Override
            public void confirm() {
                refoundMoney();
            }
        });
    }

    /**
     * 付押金
     */
    private void payPledge() {
        Alipay alipay = new Alipay(this);
        //根据对应的产品码去请求数据
        alipay.startPay("2001", "1",
                "1", Constant.payUrl, new Alipay.IPayResult() {
                    @Override
                    public void onSuccess(RefundBean result) {
                        // A paid deposit triggers a network reload, which comes back through the
                        // setters and swaps the visible button. onFail leaves the screen
                        // unchanged.
                        mRepo.getMoneyFormNet();
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * 退押金
     */
    private void refoundMoney() {
      // Comparing from the constant side means a method that is still null falls through both
      // branches instead of throwing.
      if ("0".equals(method)) {
            Alipay alipay = new Alipay(this);
            alipay.applyRefund(Constant.refoundUrl, "2001", "3",
                    new Alipay.IPayResult() {
                        @Override
                        public void onSuccess(RefundBean result) {
                            // The server's errorDesc is shown even on success, before the reload.
                            Toast.makeText(MyMoneyActivity.this, result.getData().getErrorDesc(), Toast
                                    .LENGTH_SHORT).show();
                            mRepo.getMoneyFormNet();
                        }

                        @Override
                        public void onFail() {
                            // A failed refund closes the loading dialog and leaves the balance and
                            // buttons as they were.
                            LoadDialog.dismiss(MyMoneyActivity.this);
                        }
                    });
        } else if ("1".equals(method)) {//微信退押金
            Toast.makeText(this, "\u8bf7\u4f7f\u7528\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u9000\u8fd8\u62bc\u91d1", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        mRepo.destory();
        super.onDestroy();
    }

    @Override
    public void setBalance(String balance) {
        kangMyMoneyBalance.setText(balance);
    }

    @Override
    public void setDeposit(String deposit) {
        // Appends a fixed unit suffix to the raw deposit string.
        kangMyMoneyDeposit.setText(deposit + "\u5143");
    }

    @Override
    public void setUpdateDepositUI(String state) {
        // Any state other than "0", including null, is treated as having a deposit, which shows
        // refund and hides top-up.
        if ("0".equals(state)) {
            //状态码为0，没有押金，需要充值
            kang_my_money_cash_back.setVisibility(View.GONE);//退押金
            kang_my_money_top_up_deposit.setVisibility(View.VISIBLE);//押金充值
        } else {
            //状态码不为0，有押金
            kang_my_money_cash_back.setVisibility(View.VISIBLE);
            kang_my_money_top_up_deposit.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMethod(String method) {
        // Stored only; refoundMoney reads it when the user confirms a refund.
        this.method = method;
    }
}
