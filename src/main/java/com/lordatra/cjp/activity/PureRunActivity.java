/*
 * Runs the screen for one active device session. It reads the device id and name from the
 * launching intent, starts a local chronometer, and connects over MQTT through MQClientHelper,
 * subscribing to a topic named by the device id. Incoming "use" messages correct the timer and
 * refresh distance and balance, while a "stop" message ends the screen. The stop button or a
 * confirmed back press posts a settlement request; on success the MQTT client is destroyed, the
 * device stop is posted and the charge is shown before finishing. isInUse links the settlement
 * response to onKeyDown and decides whether back asks first.
 */
package com.lordatra.cjp.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.PurerunDataBean;
import com.lordatra.cjp.bean.StopMoneyBean;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.data.net.okhttp.OkHttpRequestManager;
import com.lordatra.cjp.mqtt.MQClientHelper;
import com.lordatra.cjp.utils.FontUtils;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.widget.DialogToast;
import com.lordatra.cjp.widget.loading.LoadDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PureRunActivity extends BaseActivity implements MqttCallback, IMqttActionListener {
    private static final String TAG = PureRunActivity.class.getSimpleName();

    /**
     * Bound in initView with findViewById. The view binding only attaches the stop click.
     */
    TextView kangPureRunName;

    Chronometer kangPureRunTotalTime;

    TextView kangPureRunTotalDistance;

    TextView kangPureRunTotalMoney;

    /**
     * Built in init, then used for connect, heartbeat, subscribe and destroy, so init must run
     * before any of these.
     */
    private MQClientHelper mClientHelper;
    private Gson mGson;
    /**
     * Gson target type for MQTT payloads, built once in initData from a TypeToken.
     */
    private Type mBeanType;
    private String mName;
    /**
     * Used both as the MQTT topic and as deviceCode in both HTTP requests.
     */
    private String mDeviceid;
    // The back key asks for confirmation only while this flag is set. A stop response clears it.
    private boolean isInUse = true;


    @Override
    protected void initData() {
        // Order matters. The views are written here, so they must already be bound. init must
        // build mClientHelper before startConnect uses it. An MqttException in init is only
        // printed, so connect still runs.
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mDeviceid = intent.getStringExtra("deviceid");
        Logger.e(TAG,"PureRunActivity--->initData--->:"+mDeviceid);
        kangPureRunName.setText(mName);
        kangPureRunTotalDistance.setText("0.00");
        kangPureRunTotalMoney.setText("0.0");
        mGson = new Gson();
        mBeanType = new TypeToken<PurerunDataBean>(){}.getType();
        startClock();
        init();
        startConnect();
    }
    public void startClock(){
        // Right after the base is set, elapsed time is about zero, so hour is 0 and the format
        // starts as "00:%s". The tick listener then takes over.
        kangPureRunTotalTime.setBase(SystemClock.elapsedRealtime());
        int hour = (int) ((SystemClock.elapsedRealtime() - kangPureRunTotalTime.getBase()) / 1000 / 60);
        kangPureRunTotalTime.setFormat("0" + String.valueOf(hour) + ":%s");
        // From an hour on the chronometer's own text has the hours: each tick, and each new base,
        // sets the prefix that the text then needs.
        kangPureRunTotalTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Example: 2 h 5 min elapsed gives hours 2 and format "0%s", so the default text
                // 2:05:00 becomes 02:05:00. Under an hour, MM:SS becomes 00:MM:SS.
                long hours = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 3600;
                chronometer.setFormat(hours == 0 ? "00:%s" : hours < 10 ? "0%s" : "%s");
            }
        });
        kangPureRunTotalTime.start();

    }

    private void init() {
        // The inherited mToken is handed to the helper.
        mClientHelper = new MQClientHelper(mToken);
        try {
            mClientHelper.init(this);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        kangPureRunName = findViewById(R.id.kang_pure_run_name);
        kangPureRunTotalTime = findViewById(R.id.kang_pure_run_total_time);
        kangPureRunTotalDistance = findViewById(R.id.kang_pure_run_total_distance);
        kangPureRunTotalMoney = findViewById(R.id.kang_pure_run_total_money);
        // Applies the app's typeface to the three numeric readouts only.
        FontUtils.setTypeFace(this, kangPureRunTotalTime, kangPureRunTotalDistance, kangPureRunTotalMoney);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_pure_run;
    }

    @Override
    protected void onDestroy() {
        Logger.e(TAG,"PureRunActivity--->onDestroy--->:");
        // Shuts the MQTT client down before the activity goes. stopDevice also calls destroy after
        // a successful settlement.
        mClientHelper.destroy();
        super.onDestroy();
    }
    private void startConnect() {

        mClientHelper.connect(this);
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Log.e(TAG, "connectionLost" + throwable.getMessage());
        // A lost connection is not retried here; the handler only calls updateClientID on the
        // helper.
        mClientHelper.updateClientID();
    }

    @Override
    public void messageArrived(String topic, final MqttMessage mqttMessage) throws Exception {
        Log.e(TAG, "messageArrived");
        // Paho calls this on its own thread, so parsing and every view update are posted to the UI
        // thread below. An empty payload is dropped.
        final String result = new String(mqttMessage.getPayload());
        Log.e(TAG, topic + " = " + result);
        if (result != null && !"".equals(result)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PurerunDataBean bean = null;
                    try {
                        // A malformed payload leaves bean null and the message is ignored. A data
                        // type other than "stop" or "use" is ignored too.
                        bean = mGson.fromJson(result, mBeanType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (bean != null) {
                        if ("stop".equals(bean.getData_type())) {
                            // Either button finishes, so a stop sent by the server closes the
                            // screen once the dialog is answered.
                            DialogToast.show(PureRunActivity.this, "提示", "运动已结束", new DialogToast.Confirm() {
                                @Override
                                public void cancel() {
                                    finish();
                                }

                                @Override
                                public void confirm() {
                                    finish();
                                }
                            });
                        } else if ("use".equals(bean.getData_type())) {
                            String duration = bean.getMsg().getRun_duration();
                            // Example: a duration of "90" gives 90000 ms. The base moves 90 s
                            // back, so the chronometer shows 1:30 elapsed. A missing or
                            // non-integer duration keeps the clock as it runs.
                            try {
                                int startTime = Integer.parseInt(duration);
                                long millTime = startTime * 1000;

                                kangPureRunTotalTime.setBase(SystemClock.elapsedRealtime() - millTime);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            String distance = bean.getMsg().getDistance();
                            // An empty or null distance or balance keeps the value already shown.
                            if (!"".equals(distance) && distance != null) {
                                kangPureRunTotalDistance.setText(distance);
                            }
                            String balance = bean.getMsg().getBlance();
                            if (!"".equals(balance) && balance != null) {
                                kangPureRunTotalMoney.setText(balance);
                            }
                        }
                    }


                }
            });

        }

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        Logger.e(TAG,"PureRunActivity--->deliveryComplete--->:heartbeat");
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        Log.e(TAG, "连接成功:");
        // The heartbeat and the subscription start only once the connection succeeds. The topic is
        // the device id.
        mClientHelper.sendHeart(20000);
        subscribe(mDeviceid);
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        // A failed connect is only logged and not retried, so no messages arrive for this session.
        Log.e(TAG, "连接失败:" + throwable.getMessage());

    }

    private void subscribe(String topic) {
        try {
            mClientHelper.subscribe(topic);
        } catch (MqttException e) {
            Log.e(TAG, "订阅异常");
            e.printStackTrace();
        }
    }

    @Override
    @OnClick({R.id.kang_pure_run_stop})
    protected void onClickOther(View view) {
        // Only the stop button is handled. Both the annotation and the view binding route its
        // click here.
        switch (view.getId()) {
            case R.id.kang_pure_run_stop:
                stop();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed. While isInUse is set it asks first, and only the confirm button
        // starts stop; otherwise the screen finishes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInUse) {
                Logger.e(TAG,"PureRunActivity--->onKeyDown--->:");
                DialogToast.show(PureRunActivity.this, "你正在运动中", "是否退出运动?", new DialogToast.Confirm() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        stop();
                    }
                });

            } else {
                finish();
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void stop() {
        // The loading dialog is dismissed in both callbacks, so the screen stays blocked until the
        // settlement answers.
        LoadDialog.show(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceCode", mDeviceid);
        map.put("token", mToken);
        String requestBody = JsonUtils.newJson(map);
        // the request body carries the user token, so only the device id is logged
        Logger.e(TAG,"PureRunActivity--->stop--->:"+mDeviceid);
        // Posts deviceCode and token as JSON to the settlement endpoint, with the reply parsed
        // into StopMoneyBean.
        OkHttpRequestManager.getInstance().post(Constant.stopMoney, requestBody, new TypeToken<StopMoneyBean>() {
        }.getType(), new IRequestCallBack<StopMoneyBean>() {
            @Override
            public void onSuccess(StopMoneyBean response) {
                // Any server answer stops the local clock and clears isInUse, so a later back
                // press finishes without asking.
                kangPureRunTotalTime.stop();

                LoadDialog.dismiss(PureRunActivity.this);
                isInUse = false;
                if ("1".equals(response.getResult())) {
                    isInUse = false;
                    String errorCode = response.getData().getErrorCode();
                    // Error codes 0 and 1 both stop the device and show the charge. Code 2 means
                    // the device was not running, and any other code is a failed settlement; both
                    // leave the screen open.
                    if ("0".equals(errorCode)) {
                        stopDevice();
                        prompt(response.getData().getBlance());
                    } else if ("1".equals(errorCode)) {
                        stopDevice();
                        prompt(response.getData().getBlance());
                    } else if ("2".equals(errorCode)) {
                        Toast.makeText(PureRunActivity.this, "设备没有运行中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PureRunActivity.this, "结算失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A result other than "1" is shown as an expired login.
                    Toast.makeText(PureRunActivity.this, "用户信息失效,请重新登陆", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                // On a network failure isInUse stays true and the clock keeps running, so the user
                // can try stopping again.
                LoadDialog.dismiss(PureRunActivity.this);
                Toast.makeText(PureRunActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void stopDevice(){
        // Destroys the MQTT client before posting the device stop. The response is not read, and a
        // failure is ignored.
        mClientHelper.destroy();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceCode", mDeviceid);
        map.put("token", mToken);
        String requestBody = JsonUtils.newJson(map);
        Logger.e(TAG,"PureRunActivity--->onClickOther--->:"+mDeviceid);
        OkHttpRequestManager.getInstance().post(Constant.stopEquipment, requestBody, new IRequestCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.e(TAG,"PureRunActivity--->onSuccess--->:-----------------");
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }
    private void prompt(String blance) {
        // Shows the settled amount from the response. Either button closes the screen.
        DialogToast.show(PureRunActivity.this, "提示", "此次消费: " + blance + "元", new DialogToast.Confirm() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void confirm() {
                finish();
            }
        });


    }


}
