/*
 * Names a work's scheduling queue under the prefix schd_queue, with the workId as its only
 * segment. as() rebuilds the typed key from a generic LayeredKey.
 */
package com.fr.dp.scheduler.distributed.common.state.key;

import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class SchedulingQueueKey implements LayeredKey {
    private static final String PREFIX = "schd_queue";

    private final String workId;

    private SchedulingQueueKey(String workId) {
        this.workId = workId;
    }

    @NotNull
    @Override
    public String getPrefix() {
        return PREFIX;
    }

    @NotNull
    @Override
    public String[] getKeys() {
        return new String[]{workId};
    }

    public String getWorkId() {
        return workId;
    }

    public static SchedulingQueueKey of(String workId) {
        return new SchedulingQueueKey(workId);
    }

    /**
     * 判断 key 是否可以转为该 key 类型, 如果可以转, 返回转换后的 key, 否则返回空
     *
     * @param key key
     */
    public static Optional<SchedulingQueueKey> as(LayeredKey key) {
        String[] ks = key.getKeys();
        // The key must be non-null, since its segments are read first. The prefix must match and
        // there must be exactly one segment: schd_queue with ["w1"] gives a key for w1, while
        // schd_queue with ["w1", "e1"] gives empty.
        return PREFIX.equals(key.getPrefix()) && ks.length == 1 ? Optional.of(new SchedulingQueueKey(ks[0])) : Optional.empty();
    }
}
