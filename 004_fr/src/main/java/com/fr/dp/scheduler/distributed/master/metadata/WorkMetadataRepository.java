/*
 * Declares creating, fetching and deleting traversed work snapshots, addressed by work id and
 * execute id.
 */
package com.fr.dp.scheduler.distributed.master.metadata;

import com.fr.dp.util.Configuration;

public interface WorkMetadataRepository {

    TraversedWorkSnapshot createWorkSnapshot(String workId, Configuration conf);

    TraversedWorkSnapshot getWorkSnapshot(String workId, String executeId);

    void deleteWorkSnapshot(String workId, String executeId);
}
