package com.calvatro.sms.mp.util;

import com.alibaba.fastjson.JSON;
import com.calvatro.mq.InMemoryMq;

/**
 * Publishes to the message queue.
 */
public class ProduceUtil {

    private ProduceUtil() {
    }

    /**
     * Publishes the message, as JSON, on the topic and returns the queue's message id for it.
     */
    public static String sendMq(String topic, Object message) {
        return InMemoryMq.send(topic, JSON.toJSONString(message));
    }
}
