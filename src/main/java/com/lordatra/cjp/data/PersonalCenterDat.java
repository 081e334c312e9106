/*
 * Shows the user's name, balance and avatar on the personal center screen, backed by a file cache
 * keyed by the person-info URL. initData reads the cache, shows it, and re-requests only when the
 * entry is missing or at least 24 hours old. getUserInfo posts the token, parses the raw reply
 * with Gson, updates the view and stores the reply wrapped with a timestamp. The cache entry is a
 * JSON object whose time field holds milliseconds and whose json field holds the reply text, as
 * writeJsonToFile builds it and initData reads it.
 */
package com.lordatra.cjp.data;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.activity.PersonalCenterActivity;
import com.lordatra.cjp.activity.PersonalCenterView;
import com.lordatra.cjp.bean.InfoBean;
import com.lordatra.cjp.data.file.BufferFileStremCacheImpl;
import com.lordatra.cjp.data.file.FileCacheBase;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PersonalCenterDat {
    private final static String TAG = PersonalCenterDat.class.getSimpleName();
    private PersonalCenterView view;

    private Context mContext;
    private String mToken;

    private FileCacheBase mFileCache;

    public PersonalCenterDat(PersonalCenterActivity activity, String token) {
        view = activity;
        mContext = activity;
        mToken = token;
        mFileCache = new BufferFileStremCacheImpl();
    }

    /*
     * 本地缓存不存在或过期时请求网络
     */
    public void initData() throws JSONException {
        String result = getJsonFromCache();
        if (result != null) {

            JSONObject jsonObject = new JSONObject(result);
            String time = jsonObject.optString("time");
            // A cache entry without a numeric time field makes Long.valueOf throw
            // NumberFormatException, since optString then returns an empty string.
            long oldTime = Long.valueOf(time);
            long nowTime = System.currentTimeMillis();

            //有json 进来解析 更新UI
            String json = jsonObject.optString("json");
            InfoBean infoBean = parseJson(json);
            updateUI(infoBean);


            //缓存超过一天 去请求网络
            if ((nowTime - oldTime) >= 86400000L) {
                getUserInfo();
            }
        } else {
            getUserInfo();
        }
    }

    //得到本地缓存
    private String getJsonFromCache() {
        // An empty string is folded into null so initData has a single missing-cache case.
        String json = mFileCache.readJson(mContext, Constant.getPersonInfoUrl);
        if ("".equals(json) || json == null) {
            json = null;
        }
        return json;
    }

    //解析json
    private InfoBean parseJson(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<InfoBean>() {
        }.getType();
        InfoBean infoBean = gson.fromJson(json, type);
        return infoBean;
    }

    public void getUserInfo() {
        String url = Constant.getPersonInfoUrl;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mToken);
        String json1 = JsonUtils.newJson(map);
        // This overload delivers the reply as a String, parsed here so the same text can be cached
        // unchanged.
        RequestFactory.getRequestManager().post(url, json1, new IRequestCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                InfoBean member = parseJson(json);
                // A result other than "1" shows a "failed to get user info" toast; result "1" with
                // an error code other than "0" does nothing, and only a fully successful reply is
                // cached.
                if ("1".equals(member.getResult())) {
                    if ("0".equals(member.getData().getErrorCode())) {
                        updateUI(member);
                        writeJsonToFile(json);
                    }
                } else {
                    Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void writeJsonToFile(String json) {
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("time", time);
        map1.put("json", json);
        String newJson1 = JsonUtils.newJson(map1);
        mFileCache.writeJson(mContext, Constant.getPersonInfoUrl, newJson1);

    }

    private void updateUI(InfoBean member) {
        view.setName(member.getData().getUsername());
        view.setMoney(member.getData().getBalance());
        view.setImageView(member.getData().getHeadUrl());
    }


}
