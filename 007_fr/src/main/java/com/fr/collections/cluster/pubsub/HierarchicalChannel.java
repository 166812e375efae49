/*
 * Lets many listeners share one channel by routing each message to listeners registered under its
 * leading key. Listener lists are created on first listen and dropped once their last listener is
 * removed. Dispatch runs in the caller's thread and calls each listener in turn.
 */
package com.fr.collections.cluster.pubsub;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 一个 redis 频道下按键区分的监听: 消息形如 "键:内容", 交给该键的监听
 */
public class HierarchicalChannel {

    private static final char SEPARATOR = ':';

    private final String name;

    private final Map<String, List<Consumer<String>>> listeners = new ConcurrentHashMap<>();

    public HierarchicalChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void listen(String key, Consumer<String> listener) {
        // compute makes creating the list and adding the listener a single atomic step for that
        // key.
        listeners.compute(key, (k, list) -> {
            List<Consumer<String>> result = list == null ? new CopyOnWriteArrayList<>() : list;
            result.add(listener);
            return result;
        });
    }

    public void remove(String key, Consumer<String> listener) {
        // Returning null deletes the key, so keys with no listeners left do not stay in the map.
        listeners.computeIfPresent(key, (k, list) -> {
            list.remove(listener);
            return list.isEmpty() ? null : list;
        });
    }

    /**
     * 分发一条消息
     */
    void dispatch(String message) {
        // Splits at the first colon only; "user:42:x" gives key "user" and content "42:x", and a
        // message with no colon is used whole as the key, with content "".
        int index = message.indexOf(SEPARATOR);
        String key = index < 0 ? message : message.substring(0, index);
        String content = index < 0 ? "" : message.substring(index + 1);
        List<Consumer<String>> list = listeners.get(key);
        if (list == null) {
            return;
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added during a dispatch
        // are not called for that message.
        for (Consumer<String> listener : list) {
            try {
                listener.accept(content);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
