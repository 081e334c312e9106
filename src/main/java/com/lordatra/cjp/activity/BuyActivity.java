/*
 * Recharge screen: BuyViewDataRepo fills in the balance and three price tiers through the BuyView
 * callbacks, two checkboxes pick the payment method as a single choice, and the buy button starts
 * payment. initData reads the entry flag and starts the repo with the token. initView preselects
 * Alipay, and setBuyUI preselects the first tier, so both choices are set before any purchase. An
 * Alipay success either returns a result to the caller or reloads the balance. onDestroy releases
 * the repo.
 */
package com.lordatra.cjp.activity;

import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.cjp.R;
import com.lordatra.cjp.alipay.Alipay;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.RefundBean;
import com.lordatra.cjp.data.BuyViewDataRepo;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.weixin.WeixinPay;

public class BuyActivity extends BaseActivity implements BuyView {
    private static final String TAG = BuyActivity.class.getSimpleName();
    @BindView(R.id.kang_buy_table_60)
    TextView kangBuyTable60;
    @BindView(R.id.kang_buy_table_100)
    TextView kangBuyTable100;
    @BindView(R.id.kang_buy_table_30)
    TextView kangBuyTable30;
    @BindView(R.id.kang_buy_select_buy_ali)
    CheckBox kangBuyAli;
    /**
     * The tier currently shown as selected; it gets the unselected style back when another tier is
     * chosen.
     */
    TextView mPreviousTextView;
    /**
     * Tier id taken from the selected tier's tag; it stays null until a tier is chosen.
     */
    private String mPayId;
    /**
     * Either "alipay" or "weixin"; pay switches on this value.
     */
    private String mPayType;
    private CheckBox mPreviousCheckBox;
    @BindView(R.id.kang_buy_balance)
    TextView kangBuyBalance;

    private BuyViewDataRepo mRepo;
    /**
     * When this equals "MainMapActivity", an Alipay result closes the screen and reports back to
     * the caller instead of staying open.
     */
    private String mEnterFlag;

    @Override
    protected void initData() {
        mEnterFlag=getIntent().getStringExtra("enterFlag");
        mRepo=new BuyViewDataRepo(this,mToken);
        mRepo.initData();
    }

    /**
     * initView sets the title and calls onClickOther directly on the Alipay box, so mPayType is
     * set without a real click.
     */
    @Override
    protected void initView() {
        kang_title_title.setText(getString(R.string.kang_buy));
        //默认选中支付宝支付
        onClickOther(kangBuyAli);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_buy;
    }

    @OnClick({R.id.kang_buy_table_60, R.id.kang_buy_table_100, R.id.kang_buy_table_30,R.id.kang_buy_select_buy_ali,R.id.kang_buy_buy,R.id.kang_buy_select_buy_weixin})
    @Override
    protected void onClickOther(View view) {
        switch (view.getId()) {
            case R.id.kang_buy_select_buy_ali:
                mPayType="alipay";
                selectCheckBox(kangBuyAli);
                break;
            case R.id.kang_buy_select_buy_weixin:
                mPayType="weixin";
                selectCheckBox((CheckBox) view);
                break;
            case R.id.kang_buy_table_30:
                // The tags are filled in by setBuyUI; before that, getTag returns null.
                mPayId=(String) kangBuyTable30.getTag();
                selectBackground(kangBuyTable30);
                break;
            case R.id.kang_buy_table_60:
                mPayId= (String) kangBuyTable60.getTag();
                selectBackground(kangBuyTable60);
                break;
            case R.id.kang_buy_table_100:
                mPayId= (String) kangBuyTable100.getTag();
                selectBackground(kangBuyTable100);
                break;
            //立即购买
            case R.id.kang_buy_buy:
                Logger.e(TAG,"BuyActivity--->onClickOther--->:"+mPayId);
                pay(mPayId,mPayType);
                break;
            default:
                break;
        }
    }

    //设置checkbox选中
    private void selectCheckBox(CheckBox currentCheckBox) {
        // A click toggles a CheckBox before its listener runs, so setChecked(true) keeps a
        // re-clicked box checked; choosing Alipay and then WeChat checks WeChat, unchecks Alipay
        // and stores WeChat as the previous box.
        currentCheckBox.setChecked(true);
        if (mPreviousCheckBox != null) {
            if (mPreviousCheckBox == currentCheckBox) {
                return;
            }
            mPreviousCheckBox.setChecked(false);
        }
        mPreviousCheckBox = currentCheckBox;
    }

    @Override
    protected void onDestroy() {
        mRepo.destory();
        super.onDestroy();
    }

    //充值，支付宝充值还是微信充值
    private void pay(String id, String payType) {
        switch (payType){
            case "alipay":
                 Alipay alipay = new Alipay(this);
                alipay.startPay(id, "1", "2", Constant.payUrl, new Alipay.IPayResult() {
                    @Override
                    public void onSuccess(RefundBean response) {
                        // Success and failure both use RESULT_OK, so a caller tells them apart by
                        // the "result" extra: "ok" or "nook".
                        if ("MainMapActivity".equals(mEnterFlag)){
                            Intent intent=new Intent();
                            intent.putExtra("result","ok");
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            // When not returning to the caller, the balance is fetched again so
                            // the screen shows the new amount.
                            mRepo.getMoneyFormNet();
                        }
                        Toast.makeText(BuyActivity.this,"充值成功",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFail() {
                        //充值失败跳转回去
                        if ("MainMapActivity".equals(mEnterFlag)){
                            Intent intent=new Intent();
                            intent.putExtra("result","nook");
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                        Toast.makeText(BuyActivity.this,"充值失败",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case "weixin":
                // No result callback is passed here, so this class takes no action when a WeChat
                // payment ends.
                WeixinPay weixinPay=new WeixinPay(this);
                weixinPay.startPay(id, "1", "2");
                break;
        }

    }

    /**
     * Applies the selected look to the chosen tier first, then resets the previous tier, unless
     * the same tier was clicked again.
     */
    private void selectBackground(TextView currentView) {
        currentView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.kang_buy_table_selected_bg, null));
        currentView.setTextColor(getResources().getColor(R.color.kang_text_white_bg));
        if (mPreviousTextView != null) {
            if (mPreviousTextView == currentView) {
                return;
            }
            mPreviousTextView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.kang_buy_table, null));
            mPreviousTextView.setTextColor(getResources().getColor(R.color.app_login_text));
        }
        mPreviousTextView = currentView;

    }


    @Override
    public void setBalance(String kangBuyBalanceString) {
        // Called by the repo with text that is shown as it is.
        kangBuyBalance.setText(kangBuyBalanceString);
    }

    @Override
    public void setBuyUI(String oneTimesId, String oneTimesPrice, String twoTimesId, String twoTimesPrice, String threeTimesId, String threeTimesPrice) {
        //默认选中第一档
        kangBuyTable30.setText("¥"+oneTimesPrice);
        kangBuyTable30.setTag(oneTimesId);

        kangBuyTable60.setText("¥"+twoTimesPrice);
        kangBuyTable60.setTag(twoTimesId);
        kangBuyTable100.setText("¥"+threeTimesPrice);
        kangBuyTable100.setTag(threeTimesId);

        // performClick goes through the bound listener into onClickOther, so the first tier is
        // highlighted and mPayId is set; the tags must already be set, which is why this comes
        // last.
        kangBuyTable30.performClick();
    }
}
