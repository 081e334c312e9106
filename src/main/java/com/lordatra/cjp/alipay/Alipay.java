/*
 * Runs Alipay payments and refund requests through the app's backend. startPay posts an order
 * request with the stored token. When the server answers result "1" with error code "0", startPay
 * hands the returned order string to the Alipay SDK on a worker thread. The SDK result comes back
 * through mHandler, which calls the IPayResult saved by startPay. applyRefund posts a refund
 * request and reports straight to its own callback, and both methods show a loading dialog that
 * either callback dismisses.
 */
package com.lordatra.cjp.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.bean.RefundBean;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.okhttp.OkHttpRequestManager;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.loading.LoadDialog;

import java.util.HashMap;
import java.util.Map;

public class Alipay {

    private static final String TAG = Alipay.class.getSimpleName();
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private final Context mContext;
    private IPayResult mPayResult;
    private String mMoney;

    public Alipay(Context context) {
        super();
        mContext = context;
    }

    /**
     * The body nests tradeType, id and the saved token under "content", next to method "aliPay".
     * On success the parsed RefundBean is passed on; on failure onFail is called and a toast is
     * shown.
     */
    public void applyRefund(String refundUrl,String tradeID,String tradeType,final IPayResult payResult){
        LoadDialog.show(mContext);

        Map map = new HashMap<>();
        Map content = new HashMap<>();
        content.put("tradeType",tradeType);
        content.put("id", tradeID);
        // The token is read from shared preferences on each call, not cached in this object.
        content.put("token", SpUtils.getString(mContext,SpUtils.Config,"TOKEN"));
        map.put("method","aliPay");
        map.put("content",content);

        String body = JsonUtils.newJson(map);

        OkHttpRequestManager.getInstance().post(refundUrl, body, new TypeToken<RefundBean>(){}.getType(), new IRequestCallBack<RefundBean>() {
            @Override
            public void onSuccess(RefundBean response) {
                LoadDialog.dismiss(mContext);
                payResult.onSuccess(response);
                Logger.e(TAG, "aliApplyRefund:" + response);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LoadDialog.dismiss(mContext);
                payResult.onFail();
                Toast.makeText(mContext,mContext.getResources().getString(R.string.refound_error),Toast.LENGTH_SHORT).show();
                Logger.e(TAG,"throwable:"+throwable.getMessage());
            }
        });
    }

    public void startPay(String id,String count, String tradeType,String payUrl,IPayResult mPayResult){
        LoadDialog.show(mContext);
        // Kept in a field because the SDK result arrives later in mHandler, which reaches the
        // caller only through it; a second startPay replaces the callback of the first.
        this.mPayResult = mPayResult;

        Map map = new HashMap<>();
        Map content = new HashMap<>();
        content.put("id", id);
        content.put("tradeType", tradeType);
        content.put("count",count);
        content.put("token", SpUtils.getString(mContext,SpUtils.Config,"TOKEN"));
        map.put("method","aliPay");
        map.put("content",content);

        String body = JsonUtils.newJson(map);

        OkHttpRequestManager.getInstance().post(payUrl, body, new TypeToken<Order>() {}.getType(),
                new IRequestCallBack<Order>() {
                    @Override
                    public void onSuccess(Order response) {
                        LoadDialog.dismiss(mContext);
                        Logger.e(TAG, "Alipay--->onSuccess--->:response" + response.toString());
                        // Only result "1" with errorCode "0" goes on to payment. A different
                        // errorCode shows the server's errorDesc, and any other result only
                        // dismisses the dialog; neither case calls mPayResult.
                        if ("1".equals(response.getResult())) {
                            if ("0".equals(response.getData().getErrorCode())){
                                String order = response.getData().getOrder();
                                pay(order);
                            }else {
                                Toast.makeText(mContext,response.getData().getErrorDesc(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A network failure only shows a toast; mPayResult is not called.
                        LoadDialog.dismiss(mContext);
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this Alipay, so that
     * thread must have one, and SDK results are handled on it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.e(TAG, "Alipay--->handleMessage--->:" + resultObj.toString());
                        String resultInfo = resultObj.result;
                        // onSuccess gets null because a payment result carries no RefundBean, so
                        // callers must not dereference the argument on this path.
                        mPayResult.onSuccess(null);

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status 8000 and every other status that is not 9000 both end in
                            // onFail, so callers cannot tell them apart.
                            mPayResult.onFail();

                        } else {
                            // 其他值就可以判断为支付失败
                            mPayResult.onFail();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the user leaves the payment UI, so it runs on a new thread and
     * posts its raw result string to mHandler under SDK_PAY_FLAG. The cast requires mContext to be
     * an Activity. The method returns true as soon as the thread starts, not when the payment
     * ends.
     */
    private boolean pay(final String order) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(order, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

    /**
     * onSuccess receives the RefundBean for refunds and null for payments.
     */
    public interface IPayResult{
        void onSuccess(RefundBean refundBean);
        void onFail();
    }
}
