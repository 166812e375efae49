/*
 * Keeps a process-wide record of which channels each subscriber has joined. Channels are merged
 * into a set per subscriber, so repeated channels are stored once. Removing with no channels drops
 * the subscriber entirely, and a set that becomes empty is dropped as well.
 */
package com.fr.collections.cluster.pubsub.recoder;

import com.fr.collections.cluster.pubsub.subscriber.FineSubscriber;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 记下每个订阅者订阅的频道, 切换存储后据此重新订阅
 */
public class FineSubscriberRecorder {

    private static final Map<FineSubscriber, Set<String>> RECORDS = new ConcurrentHashMap<>();

    private FineSubscriberRecorder() {
    }

    public static void record(FineSubscriber subscriber, String... channels) {
        // compute creates or extends the subscriber's set in one atomic step.
        RECORDS.compute(subscriber, (k, recorded) -> {
            Set<String> result = recorded == null ? new CopyOnWriteArraySet<>() : recorded;
            result.addAll(Arrays.asList(channels));
            return result;
        });
    }

    /**
     * @param channels 频道, 空表示全部
     */
    public static void remove(FineSubscriber subscriber, String... channels) {
        // Null or empty means every channel, so the whole entry is removed.
        if (channels == null || channels.length == 0) {
            RECORDS.remove(subscriber);
            return;
        }
        RECORDS.computeIfPresent(subscriber, (k, recorded) -> {
            recorded.removeAll(Arrays.asList(channels));
            return recorded.isEmpty() ? null : recorded;
        });
    }

    /**
     * @return 订阅者到频道, 为实时视图
     */
    public static Map<FineSubscriber, Set<String>> getAll() {
        // Returns the backing map itself, so callers see later changes, and any change they make
        // alters the record.
        return RECORDS;
    }
}
