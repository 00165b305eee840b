/*
 * Immutable holder for one message's sender, time, content and receiver. All four values are set
 * once in the constructor and only read through getters; subclasses add a destination name on top.
 */
package com.jalleto.android.core.mqtt.bean;

import java.util.Date;

/**
 * 基础发送信息类
 */
public class BaseMessage {
    /**
     * 发送者字符串
     */
    private String sendUser;
    /**
     * 发送时间
     */
    private Date sendDate;
    /**
     * 发送内容字符串
     */
    private String sendMessage;
    /**
     * 接收者字符串
     */
    private String receiveUser;

    /**
     * Values are stored as given, with no checks, so null is accepted for any field.
     */
    public BaseMessage(String sendUser, Date sendDate, String sendMessage, String receiveUser) {
        this.sendUser = sendUser;
        this.sendDate = sendDate;
        this.sendMessage = sendMessage;
        this.receiveUser = receiveUser;
    }

    public String getSendUser() {
        return sendUser;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public String getReceiveUser() {
        return receiveUser;
    }
}
