/*
 * Direct message stamped with its construction time, whose topic is derived from the receiver; for
 * example, receiver u1 gives u1_ms_topic.
 */
package com.jalleto.android.core.mqtt.bean;

import java.util.Date;

/**
 * 发送消息类
 */
public class MsMessage extends BaseMessage {
    /**
     * 发送主题字符串
     */
    private String sendTopic;

    public MsMessage(String sendUser, String receiveUser, String sendMessage) {
        super(sendUser, new Date(), sendMessage, receiveUser);
        this.sendTopic = MessageUtil.getMsUserTopic(receiveUser);
    }

    public String getSendTopic() {
        return sendTopic;
    }
}
