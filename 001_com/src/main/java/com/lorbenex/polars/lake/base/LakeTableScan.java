/*
 * Wraps an Iceberg table, scan and snapshot so callers can read the snapshot id and the planned
 * file tasks. Files are planned lazily on the first files() call and then cached. A null scan
 * yields an empty list from construction on, and a null snapshot yields an empty id.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.apache.iceberg.FileScanTask;
import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.TableScan;
import org.apache.iceberg.exceptions.RuntimeIOException;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.iceberg.relocated.com.google.common.collect.ImmutableList;
import org.apache.iceberg.relocated.com.google.common.collect.Lists;

public class LakeTableScan {

    private final Table table;
    private final TableScan tableScan;
    private final Snapshot snapshot;
    /**
     * Null means not yet planned; files() fills it once under the object lock.
     */
    private List<FileScanTask> files = null; // lazy cache of files

    public LakeTableScan(Table table, TableScan scan, Snapshot snapshot) {
        Preconditions.checkNotNull(table, "Table must not null");
        this.table = table;
        this.tableScan = scan;
        this.snapshot = snapshot;
        // Pre-setting an empty list means files() never calls planFiles on a null scan.
        if (tableScan == null) {
            files = ImmutableList.of();
        }
    }

    public Optional<Long> getSnapshotId() {
        if (snapshot == null) {
            return Optional.empty();
        }
        return Optional.of(snapshot.snapshotId());
    }

    public synchronized List<FileScanTask> files() {
        if (files == null) {
            // Try-with-resources closes the iterable after it is copied, and an IOException
            // becomes Iceberg's unchecked RuntimeIOException.
            try (CloseableIterable<FileScanTask> filesIterable = tableScan.planFiles()) {
                this.files = Lists.newArrayList(filesIterable);
            } catch (IOException e) {
                throw new RuntimeIOException(e, "Failed to close table scan: %s", tableScan);
            }
        }

        return files;
    }

}
