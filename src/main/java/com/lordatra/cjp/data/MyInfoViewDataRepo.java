/*
 * Loads and edits the user's profile (name, sex, height, weight, avatar URL) for MyInfoView.
 * initData shows any values cached in SpCenter, then requests the profile with the token; a reply
 * with error code "0" updates the view and rewrites the cache. goModify sends one changed field
 * and, on success, updates the view and the matching cache key through updataDisplay. All requests
 * carry this class's simple name as tag so destory can cancel them before clearing its references.
 */
package com.lordatra.cjp.data;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.activity.MyInfoActivity;
import com.lordatra.cjp.activity.MyInfoView;
import com.lordatra.cjp.bean.BaseBean;
import com.lordatra.cjp.bean.InfoBean;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;

import java.util.HashMap;

public class MyInfoViewDataRepo {
    private final static String TAG = MyInfoViewDataRepo.class.getSimpleName();
    /**
     * 用户头像地址
     */
    private static final String USER_IMAGE_URL = "user_iamge_url";
    /**
     * 用户昵称
     */
    private static final String USER_NAME = "user_name";
    /**
     * 用户性别
     */
    private static final String USER_SEX = "user_sex";
    /**
     * 用户体重
     */
    private static final String USER_WEIGHT = "user_weight";
    /**
     * 用户身高
     */
    private static final String USER_HEIGHT = "user_height";

    private MyInfoView view;
    private SpCenter mSpCenter;
    private Context mContext;
    private String mToken;

    /**
     * The activity is used as view, Context and source of SpCenter; goModify later casts the view
     * back to Activity for its toast.
     */
    public MyInfoViewDataRepo(MyInfoActivity myInfoActivity, String token) {
        view = myInfoActivity;
        mSpCenter = SpCenter.getSingleton(myInfoActivity);
        mContext = myInfoActivity;
        mToken = token;
    }

    public void initData() {
        if (!getDataFromSp()) {
            getInformation();
        }
    }

    private boolean getDataFromSp() {
        String name = mSpCenter.getString(USER_NAME);
        // The name alone decides whether a cache exists; the other four values are read unchecked,
        // and false is returned on both paths, so the network request always follows.
        if ("".equals(name) || name == null) {
            return false;
        }
        String sex = mSpCenter.getString(USER_SEX);
        String height = mSpCenter.getString(USER_HEIGHT);
        String weight = mSpCenter.getString(USER_WEIGHT);
        String url = mSpCenter.getString(USER_IMAGE_URL);
        view.setName(name);
        // Units are added for display only; the cache holds the bare numbers, e.g. a stored "175"
        // shows as "175cm".
        view.setHeight(height + "cm");
        view.setWeight(weight + "kg");
        view.setSex(sex);
        view.setImageView(url);
        return false;
    }

    private void getInformation() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("token", mToken);
        String json = JsonUtils.newJson(map);
        Logger.e(TAG, "RegisterActivity--->register--->:" + json);
        RequestFactory.getRequestManager().post(Constant.getPersonInfoUrl, MyInfoViewDataRepo.class.getSimpleName(), json,
                new TypeToken<InfoBean>() {
                }.getType(),
                new OnRequestCallBack<InfoBean>(mContext) {
                    @Override
                    public void success(InfoBean infoBean) {
                        // Only the error code is checked; the view is updated before the cache is
                        // written.
                        if ("0".equals(infoBean.getData().getErrorCode())) {
                            updateUI(infoBean.getData());
                            updateSP(infoBean.getData());
                        }
                    }
                });

    }

    private void updateSP(InfoBean.DataBean dataBean) {
        mSpCenter.putString(USER_NAME, dataBean.getUsername());
        mSpCenter.putString(USER_HEIGHT, dataBean.getHeight());
        mSpCenter.putString(USER_WEIGHT, dataBean.getWeight());
        mSpCenter.putString(USER_IMAGE_URL, dataBean.getHeadUrl());
        // The server sends sex as a code: "1" becomes 男 (male), and any other value, null
        // included, becomes 女 (female); the cache keeps the display text, not the code.
        if ("1".equals(dataBean.getSex())) {
            mSpCenter.putString(USER_SEX, "男");
        } else {
            view.setSex("女");
            mSpCenter.putString(USER_SEX, "女");
        }
    }

    private void updateUI(InfoBean.DataBean dataBean) {
        view.setName(dataBean.getUsername());
        view.setHeight(dataBean.getHeight() + "cm");
        view.setWeight(dataBean.getWeight() + "kg");
        view.setImageView(dataBean.getHeadUrl());
        if ("1".equals(dataBean.getSex())) {
            view.setSex("男");
        } else {
            view.setSex("女");
        }
    }

    /**
     * The key is both the request field name and the selector in updataDisplay. Example:
     * goModify("height", "175") posts the token plus height=175, and on error code "0" the view
     * shows "175cm" and the cache stores "175".
     */
    public void goModify(final String key, final String value) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("token", mToken);
        map.put(key, value);
        String json = JsonUtils.newJson(map);
        Logger.e(TAG, "RegisterActivity--->register--->:" + json);
        RequestFactory.getRequestManager().post(Constant.upPersonInfoUrl,
                MyInfoViewDataRepo.class.getSimpleName(), json, new TypeToken<BaseBean>() {
                }.getType(), new OnRequestCallBack<BaseBean>(mContext) {

                    @Override
                    public void success(BaseBean data) {
                        Logger.e(TAG, "myInfo result:" + data.toString());

                        if ("0".equals(data.getData().getErrorCode())) {
                            updataDisplay(key, value);
                            // The toast reads "modified successfully" and shows only on error code
                            // "0"; other replies give no local feedback here.
                            Toast.makeText((Activity) view, "修改成功", Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    private void updataDisplay(String key, String value) {
        // Only userName, height, weight and sex are recognised; any other key is still sent to the
        // server but changes neither the view nor the cache.
        switch (key) {
            case "userName":
                view.setName(value);
                mSpCenter.putString(USER_NAME, value);
                break;
            case "height":
                view.setHeight(value + "cm");
                mSpCenter.putString(USER_HEIGHT, value);
                break;
            case "weight":
                view.setWeight(value + "kg");
                mSpCenter.putString(USER_WEIGHT, value);

                break;
            case "sex":
                // Same code rule as the profile load: "1" is male, anything else female.
                if ("1".equals(value)) {
                    view.setSex("男");
                    mSpCenter.putString(USER_SEX, "男");
                } else {
                    view.setSex("女");
                    mSpCenter.putString(USER_SEX, "女");
                }
                break;
        }
    }

    public void destory() {
        RequestFactory.getRequestManager().cancelCall(MyInfoViewDataRepo.class.getSimpleName());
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
