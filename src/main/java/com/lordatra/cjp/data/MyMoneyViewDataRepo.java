/*
 * Loads the wallet figures (balance, deposit, deposit state and method) for MyMoneyView. initData
 * first shows values cached in SpCenter, then posts the token to the person-info endpoint; a reply
 * with error code "0" updates the view and the cache. The request is tagged with this class's
 * simple name, which destory passes to cancelCall before clearing the view, context and SpCenter.
 */
package com.lordatra.cjp.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.activity.MyMoneyActivity;
import com.lordatra.cjp.activity.MyMoneyView;
import com.lordatra.cjp.bean.InfoBean;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;

import java.util.HashMap;

public class MyMoneyViewDataRepo {
    private final static String TAG = MyMoneyViewDataRepo.class.getSimpleName();
    /**
     * 用户余额
     */
    private static final String USER_MONEY_BALANCE = "user_money_balance";
    private static final String USER_MONEY_DEPOSIT = "user_money_deposit";
    private static final String USER_MONEY_DEPOSIT_STATE = "user_money_deposit_state";
    private static final String USER_MONEY_METHOD = "user_money_method";

    private MyMoneyView view;
    private Context mContext;
    private String mToken;
    private SpCenter mSpCenter;
    /**
     * The activity doubles as view and Context and supplies the SpCenter instance.
     */
    public MyMoneyViewDataRepo(MyMoneyActivity activity, String token) {

        view = activity;
        mContext = activity;
        mToken = token;
        mSpCenter = SpCenter.getSingleton(activity);
    }

    public void initData() {
        if (!getDataFromSp()) {
            getMoneyFormNet();
        }
    }

    private boolean getDataFromSp() {
        String balance = mSpCenter.getString(USER_MONEY_BALANCE);
        // Balance acts as the cache marker: absent or empty means nothing cached; otherwise the
        // other three keys are read without checks.
        if ("".equals(balance) || balance == null) {
            return false;
        }
        String deposit = mSpCenter.getString(USER_MONEY_DEPOSIT);
        String state = mSpCenter.getString(USER_MONEY_DEPOSIT_STATE);
        String method = mSpCenter.getString(USER_MONEY_METHOD);
        updateUI(balance, deposit, state,method);
        // Returns false whether or not the cache was shown, so initData always issues the network
        // request; cached values only fill the screen until the reply arrives.
        return false;
    }

    /**
     * Pushes the four values in a fixed order straight to the view, with no formatting or unit
     * added.
     */
    private void updateUI(String balance, String deposit, String state,String method) {

        view.setBalance(balance);
        view.setDeposit(deposit);
        view.setUpdateDepositUI(state);
        view.setMethod(method);
    }

    private void updateSP(String balance, String deposit,String method) {
        mSpCenter.putString(USER_MONEY_BALANCE, balance);
        mSpCenter.putString(USER_MONEY_DEPOSIT, deposit);
        mSpCenter.putString(USER_MONEY_DEPOSIT_STATE, deposit);
        mSpCenter.putString(USER_MONEY_METHOD,method);
    }

    public void getMoneyFormNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token",mToken);
        String json = JsonUtils.newJson(map);
        RequestFactory.getRequestManager().post(Constant.getPersonInfoUrl, MyMoneyViewDataRepo.class.getSimpleName(), json,
                new TypeToken<InfoBean>(){}.getType(),
                new OnRequestCallBack<InfoBean>(mContext) {
                    @Override
                    public void success(InfoBean infoBean) {
                        // Only the error code is checked; the view is refreshed before the cache
                        // is overwritten, and any other code leaves both as they were.
                        if ("0".equals(infoBean.getData().getErrorCode())) {
                            updateUI(infoBean.getData().getBalance(),infoBean.getData().getDeposit(),infoBean.getData().getDeposit(),infoBean.getData().getMethod());
                            updateSP(infoBean.getData().getBalance(),infoBean.getData().getDeposit(),infoBean.getData().getMethod());
                        }
                    }
                });
    }

    /**
     * Must come last: after it the fields are null and initData would fail.
     */
    public void destory() {
        Logger.e(TAG, "MyMoneyViewDataRepo--->destory--->:");
        RequestFactory.getRequestManager().cancelCall(MyMoneyViewDataRepo.class.getSimpleName());
        if (mSpCenter != null) {
            mSpCenter = null;
        }
        if (view != null) {
            view = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }
}
