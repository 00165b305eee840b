/*
 * A mutable holder for a received MQTT message's sender, time, content, topic and receiver, filled
 * field by field through setters after construction.
 */
package com.jalleto.android.core.mqtt.bean;

/**
 * 接收到的MQTT消息内容，由 {@link MessageUtil#getMqttResultInfo} 从消息的JSON中解析填充
 */
public class MqttResultInfo {
    /**
     * 发送者字符串
     */
    private String sendUser;
    /**
     * 发送时间（毫秒时间戳）
     */
    private long sendDate;
    /**
     * 发送内容字符串
     */
    private String sendMessage;
    /**
     * 发送主题字符串
     */
    private String sendTopic;
    /**
     * 接收者字符串
     */
    private String receiveUser;

    /**
     * The no-argument constructor leaves the strings null and sendDate at 0 until the parser sets
     * them.
     */
    public MqttResultInfo() {
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }

    public String getSendTopic() {
        return sendTopic;
    }

    public void setSendTopic(String sendTopic) {
        this.sendTopic = sendTopic;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        this.receiveUser = receiveUser;
    }
}
