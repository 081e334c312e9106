/*
 * Loads two things for the purchase screen: three purchasable member options, each an id and a
 * price, and the user's balance. For each, initData first pushes any values cached in SpCenter to
 * the BuyView, then posts the token as JSON to the server. A successful reply updates the view and
 * overwrites the cache. Both requests are tagged with this class's simple name, which destory
 * later passes to cancelCall, and destory also drops the view, context and SpCenter references, so
 * it belongs after the screen is finished.
 */
package com.lordatra.cjp.data;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.activity.BuyActivity;
import com.lordatra.cjp.activity.BuyView;
import com.lordatra.cjp.bean.InfoBean;
import com.lordatra.cjp.bean.PayBean;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.RequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class BuyViewDataRepo {
    private final static String TAG = BuyViewDataRepo.class.getSimpleName();
    /**
     * 用户余额
     */
    private static final String USER_BUY_BALANCE = "user_buy_balance";
    /**
     * Each option is stored as an id key plus a price key; updateBuySP writes and getBuyDataFromSp
     * reads these six keys, with list index 0, 1 and 2 mapped to ONE, TWO and THREE.
     */
    private static final String USER_BUY_ONE = "user_buy_one";
    private static final String USER_BUY_ONE_PRICE = "user_buy_one_price";
    private static final String USER_BUY_TWO = "user_buy_two";
    private static final String USER_BUY_TWO_PRICE = "user_buy_two_price";
    private static final String USER_BUY_THREE = "user_buy_three";
    private static final String USER_BUY_THREE_PRICE = "user_buy_three_price";

    private BuyView view;
    private String mToken;
    private Context mContext;
    private SpCenter mSpCenter;

    /**
     * The activity serves as both the view and the Context, and also supplies the SpCenter
     * instance.
     */
    public BuyViewDataRepo(BuyActivity buyActivity, String token) {
        view = buyActivity;
        mContext = buyActivity;
        mToken = token;
        mSpCenter = SpCenter.getSingleton(buyActivity);
    }

    public void initData() {
        if (!getBuyDataFromSp()) {
            getOrderMoneyFromNet();
        }
        if (!getDataFromSp()) {
            getMoneyFormNet();

        }
    }

    private boolean getBuyDataFromSp() {
        String one = mSpCenter.getString(USER_BUY_ONE);
        // An absent or empty first id counts as no cache; the other five keys are then read
        // without a check of their own.
        if ("".equals(one) || one == null) {
            return false;
        }
        String onePrice = mSpCenter.getString(USER_BUY_ONE_PRICE);
        String two = mSpCenter.getString(USER_BUY_TWO);
        String twoPrice = mSpCenter.getString(USER_BUY_TWO_PRICE);
        String three = mSpCenter.getString(USER_BUY_THREE);
        String threePrice = mSpCenter.getString(USER_BUY_THREE_PRICE);
        updateBuyUI(one, onePrice, two, twoPrice, three, threePrice);
        // Returns false on both paths, so initData goes on to the network request even after
        // cached options were shown.
        return false;
    }

    private void updateBuyUI(String one, String onePrice, String two, String twoPrice, String three, String threePrice) {
        view.setBuyUI(one, onePrice, two, twoPrice, three, threePrice);
    }

    private void getOrderMoneyFromNet() {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("token", mToken);
        String json1 = JsonUtils.newJson(map1);
        RequestFactory.getRequestManager().post(Constant.getOrderMoney, BuyViewDataRepo.class.getSimpleName(), json1,
                new TypeToken<PayBean>(){}.getType(),
                new RequestCallBack<PayBean>(mContext) {
                    @Override
                    public void onSuccess(PayBean payBean) {
                        // A result other than "1" shows a toast saying the user info is invalid
                        // and asking to log in again; with result "1", an error code other than
                        // "0" changes nothing.
                        if ("1".equals(payBean.getResult())) {
                            Logger.e(TAG, "BuyViewDataRepo--->onSuccess--->:" + payBean.toString());
                            if ("0".equals(payBean.getData().getErrorCode())) {
                                List<PayBean.DataBean.BuyMemberInfoBean> buyList = payBean.getData().getBuyMemberInfo();
                                // Needs at least three entries; a shorter list throws
                                // IndexOutOfBoundsException before the cache is written, and extra
                                // entries are ignored.
                                updateBuyUI(buyList.get(0).getMemberId(), buyList.get(0).getPrice(),
                                        buyList.get(1).getMemberId(), buyList.get(1).getPrice(),
                                        buyList.get(2).getMemberId(), buyList.get(2).getPrice());
                                updateBuySP(buyList);
                            }

                        } else {
                            Toast.makeText(mContext, "用户信息失效,请重新登陆", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void updateBuySP(List<PayBean.DataBean.BuyMemberInfoBean> buyList) {
        mSpCenter.putString(USER_BUY_ONE, buyList.get(0).getMemberId());
        mSpCenter.putString(USER_BUY_ONE_PRICE, buyList.get(0).getPrice());
        mSpCenter.putString(USER_BUY_TWO, buyList.get(1).getMemberId());
        mSpCenter.putString(USER_BUY_TWO_PRICE, buyList.get(1).getPrice());
        mSpCenter.putString(USER_BUY_THREE, buyList.get(2).getMemberId());
        mSpCenter.putString(USER_BUY_THREE_PRICE, buyList.get(2).getPrice());
    }


    private boolean getDataFromSp() {
        String balance = mSpCenter.getString(USER_BUY_BALANCE);
        // Same empty-or-null rule as for the options; false is returned either way, so the balance
        // is re-requested every time.
        if ("".equals(balance) || balance == null) {
            return false;
        }
        updateUI(balance);
        return false;
    }

    private void updateUI(String balance) {
        view.setBalance(balance);
    }

    private void updateSP(String balance) {
        mSpCenter.putString(USER_BUY_BALANCE, balance);
    }

    public void getMoneyFormNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token",mToken);
        String json = JsonUtils.newJson(map);
        RequestFactory.getRequestManager().post(Constant.getPersonInfoUrl, BuyViewDataRepo.class.getSimpleName(), json,
                new TypeToken<InfoBean>(){}.getType(),
                new OnRequestCallBack<InfoBean>(mContext) {

                    @Override
                    public void success(InfoBean infoBean) {
                        // Unlike the options request, this callback checks only the error code,
                        // not the result field.
                        if ("0".equals(infoBean.getData().getErrorCode())) {
                            updateUI(infoBean.getData().getBalance());
                            updateSP(infoBean.getData().getBalance());
                        }
                    }
                });
    }

    /**
     * Cancels by the same tag given to both post calls; afterwards the view, context and SpCenter
     * are null, so initData must not be called again.
     */
    public void destory() {
        Logger.e(TAG, "BuyViewDataRepo--->destory--->:");
        RequestFactory.getRequestManager().cancelCall(BuyViewDataRepo.class.getSimpleName());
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
