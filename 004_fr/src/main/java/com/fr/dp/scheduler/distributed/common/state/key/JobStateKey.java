/*
 * Key for one job inside a work execution, sharing the schd prefix with work keys and carrying
 * workId, executeId and jobId as its three segments. as() turns a generic LayeredKey, such as a
 * parsed one, back into this typed form.
 */
package com.fr.dp.scheduler.distributed.common.state.key;

import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JobStateKey extends ScheduleStateKey {

    private final String workId;
    private final String executeId;
    private final String jobId;

    private JobStateKey(String workId, String executeId, String jobId) {
        this.workId = workId;
        this.executeId = executeId;
        this.jobId = jobId;
    }

    @NotNull
    @Override
    public String[] getKeys() {
        // A fresh array is built on each call, in the fixed order work, execution, job, which as()
        // relies on when reading segments back.
        return new String[]{workId, executeId, jobId};
    }

    public String getWorkId() {
        return workId;
    }

    public String getExecuteId() {
        return executeId;
    }

    public String getJobId() {
        return jobId;
    }

    public static JobStateKey of(String workId, String executeId, String jobId) {
        return new JobStateKey(workId, executeId, jobId);
    }

    /**
     * 判断 key 是否可以转为该 key 类型, 如果可以转, 返回转换后的 key, 否则返回空
     *
     * @param key key
     */
    public static Optional<JobStateKey> as(LayeredKey key) {
        if (!keyMatch(key)) {
            return Optional.empty();
        }
        String[] ks = key.getKeys();
        // A schd key with two segments, the shape of a WorkStateKey, yields empty here, so the
        // segment count is what tells job keys from work keys.
        return ks.length == 3 ? Optional.of(new JobStateKey(ks[0], ks[1], ks[2])) : Optional.empty();
    }
}
