/*
 * Static helpers that decode an incoming MQTT message from JSON and build topic and queue names by
 * appending a fixed suffix to a user string.
 */
package com.jalleto.android.core.mqtt.bean;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil{

    private MessageUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static MqttResultInfo getMqttResultInfo(MqttMessage message) {
        try {
            // The message's string form must be a JSON object. Any parse failure is caught and
            // null is returned, so callers must check for null.
            JSONObject json = new JSONObject(message.toString());
            MqttResultInfo info = new MqttResultInfo();
            // The opt getters never throw on missing keys: an absent string becomes empty and an
            // absent sendDate becomes 0.
            info.setReceiveUser(json.optString("receiveUser"));
            info.setSendDate(json.optLong("sendDate"));
            info.setSendMessage(json.optString("sendMessage"));
            info.setSendTopic(json.optString("sendTopic"));
            info.setSendUser(json.optString("sendUser"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getMsUserTopic(String user) {
        // For example, user u1 gives u1_ms_topic; a null user gives null_ms_topic through string
        // concatenation.
        return user + "_ms_topic";
    }

    public static String getUserTopic(String user) {
        return user + "_topic";
    }

    public static String getUserQueues(String user) {
        // For example, u1 gives u1_queues.
        return user + "_queues";
    }

    public static String getCommonTopic(String user) {
        // Produces the same name as getUserTopic for the same user.
        return user + "_topic";
    }

    public static String[] getCommonTopic(String... user) {
        // A null or empty argument list yields null rather than an empty array. Otherwise each
        // user is mapped in order, so a, b gives a_topic, b_topic.
        if (null != user && user.length > 0) {
            String[] topics = new String[user.length];
            for (int i = 0; i < user.length; i++) {
                topics[i] = getCommonTopic(user[i]);
            }
            return topics;
        }
        return null;
    }
}
