/*
 * Shows the user's name, balance and avatar URL on a personal center view, first from values
 * cached in SpCenter and then from a network request. initData draws any cached profile, then
 * posts the token to the person info URL. A reply with error code "0" updates the view and
 * rewrites the cache, so the next open starts from those values. Requests are tagged with the
 * class's simple name, which destory uses to cancel them before dropping its view, context and
 * SpCenter references.
 */
package com.lordatra.cjp.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.activity.PersonalCenterView;
import com.lordatra.cjp.bean.InfoBean;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;

import java.util.HashMap;

public class PersonalCenterViewDataRepo {
    private PersonalCenterView view;
    private Context mContext;
    private SpCenter mSpCenter;
    private String mToken;
    private static final String TAG = PersonalCenterViewDataRepo.class.getSimpleName();
    private static final String USER_PERSON_NAME = "user_person_name";
    private static final String USER_PERSON_BALANCE = "user_person_balance";
    private static final String USER_PERSON_IMAGE_URL = "user_person_image_url";

    /**
     * The activity serves as both view and context; SpCenter keeps only the application context of
     * whichever caller first created it.
     */
    public PersonalCenterViewDataRepo(PersonalCenterActivity activity, String token) {
        this.view = activity;
        this.mContext = activity;
        this.mToken = token;
        this.mSpCenter = SpCenter.getSingleton(activity);
    }

    public void initData() {
        // Because getDataFromSp returns false in every case, getUserInfo always runs, so cached
        // values appear first and are then replaced by the server's.
        if (!getDataFromSp()) {
            getUserInfo();
        }
    }

    // Shows cached data if present; always returns false so fresh data is requested afterwards
    private boolean getDataFromSp() {
        String userName = mSpCenter.getString(USER_PERSON_NAME);
        // SpCenter returns "" for a missing key, so an empty name means nothing is cached; the
        // name alone gates the cache, and balance or URL may still be "" when shown.
        if (!"".equals(userName) && userName != null) {
            String balance = mSpCenter.getString(USER_PERSON_BALANCE);
            String imgUrl = mSpCenter.getString(USER_PERSON_IMAGE_URL);
            updateUI(userName, balance, imgUrl);
        }
        return false;
    }

    private void updateUI(String userName, String balance, String imgUrl) {
        view.setName(userName);
        view.setMoney(balance);
        view.setImageView(imgUrl);
    }


    private void getUserInfo() {
        Log.e(TAG, "getUserInfo");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mToken);
        // The body is a JSON object holding only the token.
        String requestBody = JsonUtils.newJson(map);
        // The tag passed here must match the one destory passes to cancelCall.
        RequestFactory.getRequestManager().post(Constant.getPersonInfoUrl, PersonalCenterViewDataRepo.class.getSimpleName()
                , requestBody, new TypeToken<InfoBean>() {
                }.getType(), new OnRequestCallBack<InfoBean>(mContext) {
            @Override
            public void success(InfoBean response) {
                // Any other error code leaves both the view and the cache untouched.
                if ("0".equals(response.getData().getErrorCode())) {
                    PersonalCenterViewDataRepo.this.updateUI(response.getData());
                    PersonalCenterViewDataRepo.this.updateSP(response.getData());
                }
            }
        });
    }

    /**
     * Each putString commits on its own, so these are three separate synchronous writes.
     */
    private void updateSP(InfoBean.DataBean data) {
        mSpCenter.putString(USER_PERSON_NAME, data.getUsername());
        mSpCenter.putString(USER_PERSON_BALANCE, data.getBalance());
        mSpCenter.putString(USER_PERSON_IMAGE_URL, data.getHeadUrl());
    }

    private void updateUI(InfoBean.DataBean data) {
        view.setName(data.getUsername());
        view.setMoney(data.getBalance());
        view.setImageView(data.getHeadUrl());
    }


    public void destory() {
        Logger.e(TAG, "PersonalCenterViewDataRepo--->destory--->:");
        RequestFactory.getRequestManager().cancelCall(PersonalCenterViewDataRepo.class.getSimpleName());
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
