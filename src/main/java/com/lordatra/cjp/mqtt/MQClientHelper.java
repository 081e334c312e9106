/*
 * Wraps one MQTT client whose id doubles as its heartbeat payload. Calls must run in order: init
 * builds the options and client, then connect, sendHeart or sendMessage use it. The client is null
 * before init and can become null after a successful disconnect. A Timer-driven HeartTask posts
 * heartbeat messages to the handler. The handler's thread then publishes them, so connect, publish
 * and disconnect all run on that one thread. destroy stops the timer, queues a disconnect and
 * drops the listeners.
 */
package com.lordatra.cjp.mqtt;

import android.os.Handler;
import android.os.Message;

import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.utils.TimeUtils;

import java.util.Locale;
import java.util.Timer;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQClientHelper {

    private MQClient mClient;
    private MqttConnectOptions mOpts;
    private MqttCallback mCallback;
    private HeartTask mHeartTask;
    private String url;
    private Timer timer;
    private static final String TAG = MQClientHelper.class.getSimpleName();
    // Model
    // tcp://<ip>:<port>
    private static final String MQTT_URL_FORMAT = "tcp://%s:%d";

    private static final int MQTT_PORT = Constant.mqttPort;
    private static final String MQTT_BROKER = Constant.mqttIP;

    String mClientId = "";

    String mTopic = "";

    private IMqttActionListener callback;

    /**
     * The topic starts equal to the client id; updateClientID later changes only the id.
     */
    public MQClientHelper(String clientId) {
        mClientId = clientId;
        mTopic = clientId;
    }


    /**
     * Clean session means the broker keeps no subscriptions for this id between connections.
     */
    public void init(MqttCallback callback) throws MqttException {
        mCallback = callback;
        mOpts = new MqttConnectOptions();
        mOpts.setCleanSession(true);
        url = String.format(Locale.CHINA, MQTT_URL_FORMAT, MQTT_BROKER, MQTT_PORT);
        Logger.e(TAG, "url:" + url);
        initClient();
    }

    private void initClient() throws MqttException {
        mClient = new MQClient(url, mClientId, null);
        mClient.setCallback(mCallback);
    }

    private void sendMqttMessage(String message) {
        sendMessage(message);
    }

    /**
     * Only the first call schedules anything; later calls with another period are ignored until
     * stopHeart clears the timer. A delay of 0 sends the first heartbeat at once.
     */
    public void sendHeart(long time) {
        if (mHeartTask == null)
            mHeartTask = new HeartTask(handler);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(mHeartTask, 0, time);
        }
    }

    public void stopHeart() {
        // A new sendHeart starts a new timer and task: a cancelled one can't be scheduled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHeartTask != null) {
            mHeartTask.destroy();
            mHeartTask = null;
        }
    }

    /**
     * The disconnect runs on the handler thread after any queued publishes. Only its success
     * clears mClient.
     */
    private void disconnect() {
        if (mClient != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mClient.disconnect(1000, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                Logger.e(TAG, "MQClientHelper--->onSuccess--->:");
                                mClient = null;
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                Logger.e(TAG, "MQClientHelper--->onFailure--->:");
                            }
                        });
                    } catch (MqttException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * The listener is kept so that sendMessage's reconnect reports to the same place.
     */
    public void connect(IMqttActionListener callback) {
        this.callback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mClient.connect(mOpts, callback);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void subscribe(String topic) throws MqttException {
        mClient.subscribe(topic, 0);
    }

    /**
     * A reconnect, if needed, starts on the caller's thread, while the publish is queued for the
     * handler thread. Every message goes to the fixed topic "pureRun_toServer" at QoS 0.
     */
    public void sendMessage(final String msg) {
        boolean connected = mClient.isConnected();
        if (!connected) {
            try {
                mClient.connect(mOpts, callback);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                final MqttMessage message = new MqttMessage(msg.getBytes());
                message.setQos(0);
                try {
                    mClient.publish("pureRun_toServer", message);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Nulling the handler field does not drop the disconnect already queued, since the message
     * queue still holds that Runnable. After this, connect or sendMessage would fail on the null
     * handler.
     */
    public void destroy() {

        stopHeart();
        disconnect();
        if (handler != null) {
            handler = null;
        }

        if (mCallback != null) {
            mCallback = null;
        }
        if (callback != null) {
            callback = null;
        }

    }


    /**
     * Each call appends another "_" + timestamp, so ids grow: "abc" becomes "abc_<t1>", then
     * "abc_<t1>_<t2>". The new client is built with the old connect options but is not connected
     * here.
     */
    public void updateClientID() {
        mClientId = mClientId + "_" + TimeUtils.getStringDate();
        try {
            // the lost client's resources go with it
            mClient.close();
            initClient();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the helper. Messages sent from the Timer thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HeartTask.HEART_WHAT:
                    // The heartbeat payload is mTopic, the original client id, even after
                    // updateClientID.
                    sendMqttMessage(mTopic);
                    break;
                default:
                    break;
            }
        }
    };

}
