/*
 * Checks MessageUtil turning an MQTT JSON payload into MqttResultInfo, using the keys sendUser,
 * receiveUser, sendMessage, sendTopic and sendDate, and checks the topic and queue names built
 * from user names.
 */
package com.jalleto.android.core.mqtt.bean;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MessageUtilTest {

    @Test
    public void receivedMessageIsParsed() {
        MsMessage sent = new MsMessage("zhang", "li", "任务已下发");
        String json = "{\"sendUser\":\"zhang\",\"receiveUser\":\"li\",\"sendMessage\":\"任务已下发\","
                + "\"sendTopic\":\"" + sent.getSendTopic() + "\",\"sendDate\":1714521600000}";

        MqttResultInfo info = MessageUtil.getMqttResultInfo(new MqttMessage(json.getBytes(StandardCharsets.UTF_8)));

        assertEquals("zhang", info.getSendUser());
        assertEquals("li", info.getReceiveUser());
        assertEquals("任务已下发", info.getSendMessage());
        assertEquals("li_ms_topic", info.getSendTopic());
        // sendDate is read as a long number of milliseconds.
        assertEquals(1714521600000L, info.getSendDate());
    }

    @Test
    public void missingKeysBadPayloadAndTopics() {
        MqttResultInfo info = MessageUtil.getMqttResultInfo(new MqttMessage("{\"sendUser\":\"zhang\"}".getBytes(StandardCharsets.UTF_8)));
        // A missing string key reads as an empty string and a missing date reads as 0.
        assertEquals("", info.getSendMessage());
        assertEquals(0L, info.getSendDate());

        // A payload that is not JSON gives null rather than an exception.
        assertNull(MessageUtil.getMqttResultInfo(new MqttMessage("not json".getBytes(StandardCharsets.UTF_8))));

        // Each name gets "_topic" appended and the order is kept; an empty array gives null.
        assertArrayEquals(new String[]{"a_topic", "b_topic"}, MessageUtil.getCommonTopic("a", "b"));
        assertNull(MessageUtil.getCommonTopic(new String[0]));
        // The queue is named after the receiver with "_queues" appended.
        assertEquals("li_queues", new QueuesMessage("zhang", "li", "x").getSendQueues());
    }
}
