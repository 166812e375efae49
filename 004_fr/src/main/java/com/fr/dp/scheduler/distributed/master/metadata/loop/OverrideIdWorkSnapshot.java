/*
 * Builds a snapshot from another one with the copy constructor, then replaces its id and executeId
 * with the given values.
 */
package com.fr.dp.scheduler.distributed.master.metadata.loop;

import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;

/**
 * 覆盖ID的作业快照
 */
public class OverrideIdWorkSnapshot extends WorkSnapshot {

    private static final long serialVersionUID = 1750581797999104209L;

    public OverrideIdWorkSnapshot(String workId, String executeId, WorkSnapshot origin) {
        super(origin);
        this.id = workId;
        this.executeId = executeId;
    }
}
