package com.lorbenex.polars.lake.data.storage.reader.batch;

import java.util.Optional;

/**
 * Options of one lake table read. Without a snapshot id the current state of the table is read.
 */
public class PolarsLakeReadConf {
    private final Long snapshotId;

    private PolarsLakeReadConf(Long snapshotId) {
        this.snapshotId = snapshotId;
    }

    public static PolarsLakeReadConfBuilder newBuilder() {
        return new PolarsLakeReadConfBuilder();
    }

    public Optional<Long> getSnapshotId() {
        return Optional.ofNullable(snapshotId);
    }

    public static class PolarsLakeReadConfBuilder {
        private Long snapshotId;

        private PolarsLakeReadConfBuilder() {
        }

        public PolarsLakeReadConfBuilder setSnapshotId(long snapshotId) {
            this.snapshotId = snapshotId;
            return this;
        }

        public PolarsLakeReadConf build() {
            return new PolarsLakeReadConf(snapshotId);
        }
    }
}
