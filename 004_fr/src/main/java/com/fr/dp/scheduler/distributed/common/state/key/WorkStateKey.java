/*
 * Key for one execution of a work, under the schd prefix, with workId and executeId as its two
 * segments. as() converts a generic key back when both the prefix and the segment count fit.
 */
package com.fr.dp.scheduler.distributed.common.state.key;

import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 作业状态相关 key
 */
public class WorkStateKey extends ScheduleStateKey {
    private final String workId;
    private final String executeId;

    private WorkStateKey(String workId, String executeId) {
        this.workId = workId;
        this.executeId = executeId;
    }

    @NotNull
    @Override
    public String[] getKeys() {
        // Segment order is work then execution, and as() reads them back in that order.
        return new String[]{workId, executeId};
    }

    public String getWorkId() {
        return workId;
    }

    public String getExecuteId() {
        return executeId;
    }

    public static WorkStateKey of(String workId, String executeId) {
        return new WorkStateKey(workId, executeId);
    }

    /**
     * 判断 key 是否可以转为该 key 类型, 如果可以转, 返回转换后的 key, 否则返回空
     *
     * @param key key
     */
    public static Optional<WorkStateKey> as(LayeredKey key) {
        // For a null key, ks stays null and keyMatch returns false first, so the short-circuit
        // check never reads ks.length.
        String[] ks = key == null ? null : key.getKeys();
        // schd with ["w1", "e1"] gives WorkStateKey(w1, e1), while schd with three segments (a job
        // key) gives empty.
        return keyMatch(key) && ks.length == 2 ? Optional.of(new WorkStateKey(ks[0], ks[1])) : Optional.empty();
    }
}
