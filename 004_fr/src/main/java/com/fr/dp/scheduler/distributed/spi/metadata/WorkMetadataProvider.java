/*
 * Contract for creating, reading and deleting work snapshots, keyed by work id and execute id.
 * Each call returns an empty Optional or false when nothing applies.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import com.fr.dp.util.Configuration;

import java.util.Optional;

/**
 * 任务元数据获取接口
 */
public interface WorkMetadataProvider {

    /**
     * 优先级
     */
    default int priority() {
        return 0;
    }

    Optional<WorkSnapshot> createWorkSnapshot(String workId, Configuration configuration);

    Optional<WorkSnapshot> getWorkSnapshot(String workId, String executeId);

    boolean deleteWorkSnapshot(String workId, String executeId);
}
