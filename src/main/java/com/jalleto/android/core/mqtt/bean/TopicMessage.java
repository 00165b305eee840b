/*
 * Message sent to an explicitly given topic, with an empty receiver and its construction time as
 * send date.
 */
package com.jalleto.android.core.mqtt.bean;

import java.util.Date;

public class TopicMessage extends BaseMessage {
    /**
     * 发送主题
     */
    private String sendTopic;

    /**
     * Takes the topic first, then the sender and the content.
     */
    public TopicMessage(String sendTopic, String sendUser, String sendMessage) {
        super(sendUser, new Date(), sendMessage, "");
        this.sendTopic = sendTopic;
    }
    public String getSendTopic() {
        return sendTopic;
    }

}
