/*
 * Message addressed to a receiver's queue and stamped at construction, with the queue name formed
 * as the receiver plus _queues.
 */
package com.jalleto.android.core.mqtt.bean;

import java.util.Date;

public class QueuesMessage extends BaseMessage {
    /**
     * 发送队列名称
     */
    private String sendQueues;

    public QueuesMessage(String sendUser, String receiveUser, String sendMessage) {
        super(sendUser, new Date(), sendMessage, receiveUser);
        sendQueues = MessageUtil.getUserQueues(receiveUser);
    }

    public String getSendQueues() {
        return sendQueues;
    }
}
