/*
 * Runs a WeChat recharge. startPay shows a loading dialog, builds the JSON body with the stored
 * token, and posts it through OkHttpRequestManager as an Order. It hands the returned order string
 * to WXPay, and every outcome dismisses the dialog on the main thread.
 */
package com.lordatra.cjp.weixin;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.alipay.Order;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.data.net.okhttp.OkHttpRequestManager;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.loading.LoadDialog;
import com.tencent.mm.opensdk.WXPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信充值：向服务器下单，再把订单交给微信支付，结果用Toast告诉用户
 */
public class WeixinPay {

    private final Context mContext;

    public WeixinPay(Context context) {
        mContext = context;
    }

    /**
     * The body is {"method":"weixinPay","content":{id, tradeType, count, token}}, as Alipay's.
     */
    public void startPay(String id, String count, String tradeType) {
        // Dismissed in both callbacks, so each path of the request closes it.
        LoadDialog.show(mContext);

        Map map = new HashMap<>();
        Map content = new HashMap<>();
        content.put("id", id);
        content.put("tradeType", tradeType);
        content.put("count", count);
        // An account that never signed in sends "", since SpUtils returns that for a missing key.
        content.put("token", SpUtils.getString(mContext, SpUtils.Config, "TOKEN"));
        map.put("method", "weixinPay");
        map.put("content", content);

        // Callbacks arrive on the main thread, so the Toasts and dialog calls below are made on
        // the UI thread.
        OkHttpRequestManager.getInstance().post(Constant.weixinPay, JsonUtils.newJson(map), new TypeToken<Order>() {}.getType(),
                new IRequestCallBack<Order>() {
                    @Override
                    public void onSuccess(Order response) {
                        LoadDialog.dismiss(mContext);
                        // A result other than "1" (an expired token) only dismisses the dialog and
                        // shows no message.
                        if ("1".equals(response.getResult())) {
                            if ("0".equals(response.getData().getErrorCode())) {
                                // A return value of 0 from WXPay.pay counts as paid; any other
                                // value reports failure.
                                boolean paid = WXPay.pay(mContext, response.getData().getOrder()) == 0;
                                Toast.makeText(mContext, paid ? "充值成功" : "充值失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, response.getData().getErrorDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LoadDialog.dismiss(mContext);
                        // Network errors, HTTP errors and parse errors all show the same message.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
