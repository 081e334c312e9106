/*
 * Wraps Paho's MqttAsyncClient with shorter connect and disconnect overloads that pass no user
 * context. Each returns the token and reports completion to the given listener asynchronously.
 */
package com.lordatra.cjp.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Paho异步客户端；persistence为null时消息只存在内存里
 */
public class MQClient extends MqttAsyncClient {

    public MQClient(String url, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(url, clientId, persistence);
    }

    /** 用options连接，结果交给callback */
    public IMqttToken connect(MqttConnectOptions options, IMqttActionListener callback) throws MqttException {
        // The null is the user context, so the listener's token carries none.
        return connect(options, null, callback);
    }

    /** 最多等quiesceTimeout毫秒处理完再断开，结果交给callback */
    public IMqttToken disconnect(long quiesceTimeout, IMqttActionListener callback) throws MqttException {
        // The null is the user context here as well; the listener hears when the disconnect
        // finishes.
        return disconnect(quiesceTimeout, null, callback);
    }
}
