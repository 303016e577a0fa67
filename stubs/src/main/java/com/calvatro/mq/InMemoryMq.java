package com.calvatro.mq;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the message queue server: in-memory topics that keep what was sent, in order.
 */
public class InMemoryMq {

    private static final Map<String, List<String>> TOPICS = new ConcurrentHashMap<>();

    private InMemoryMq() {
    }

    /**
     * Publishes the message on the topic and answers its message id.
     */
    public static String send(String topic, String message) {
        TOPICS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(message);
        return UUID.randomUUID().toString();
    }

    public static List<String> messages(String topic) {
        return TOPICS.getOrDefault(topic, List.of());
    }
}
