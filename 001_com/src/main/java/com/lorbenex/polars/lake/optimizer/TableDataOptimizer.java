/*
 * Operations that run each of the four optimizer task types on a loaded Iceberg table, with an
 * init hook called before them.
 */
package com.lorbenex.polars.lake.optimizer;

import org.apache.iceberg.Table;

public interface TableDataOptimizer {

    void init();

    void compactDataFile(Table table, CompactDataFileTaskInfo compactDataFileTaskInfo);

    void compactManifestFile(Table table, CompactManifestFileTaskInfo compactManifestFileTaskInfo);

    void cleanOrphanFile(Table table, CleanOrphanTaskInfo cleanOrphanFileTaskInfo);

    void expireSnapshots(Table table, ExpireSnapshotTaskInfo expireSnapshotsTaskInfo);
}
