/*
 * String keys for lake table settings, in two groups. The camel-case keys switch periodic
 * maintenance jobs on and set their intervals and thresholds. The dotted keys name table write and
 * commit properties.
 */
package com.lorbenex.polars.api.lake;

public class PolarsLakeConfigKey {
    /**
     * Compaction, snapshot expiry and orphan cleanup each have an enable key paired with an
     * interval key; expiry and orphan cleanup add threshold keys.
     */
    public static String ENABLE_COMPACT_DATA_FILE = "enableCompactDataFile";
    public static String TABLE_COMPACT_DATA_FILE_INTERVAL = "tableCompactDataFileInterval";
    public static String ENABLE_COMPACT_MANIFEST_FILE = "enableCompactManifestFile";
    public static String TABLE_COMPACT_MANIFEST_FILE_INTERVAL = "tableCompactManifestFileInterval";
    public static String ENABLE_EXPIRE_SNAPSHOT = "enableExpireSnapshot";
    public static String TABLE_EXPIRE_SNAPSHOT_INTERVAL = "tableExpireSnapshotInterval";
    public static String TABLE_EXPIRE_SNAPSHOT_AT_LEAST_COUNT = "tableExpireSnapshotAtLeastCount";
    public static String TABLE_EXPIRE_SNAPSHOT_BEFORE_CURRENT_MILLS = "tableExpireSnapshotBeforeCurrentMills";
    public static String ENABLE_CLEAN_ORPHAN_FILE = "enableCleanOrphanFile";
    public static String TABLE_CLEAN_ORPHAN_INTERVAL = "tableCleanOrphanFileInterval";
    public static String TABLE_CLEAN_ORPHAN_BEFORE_CURRENT_MILLS = "tableCleanOrphanBeforeCurrentMills";

    /**
     * - `write.parquet.row-group-size-bytes`:
     * Parquet row group size
     */
    public static String PARQUET_ROW_GROUP_SIZE_BYTES = "write.parquet.row-group-size-bytes";
    /**
     * Delete-file counterparts of the row group and target file size keys, kept apart from the
     * data-file keys.
     */
    public static String DELETE_PARQUET_ROW_GROUP_SIZE_BYTES = "write.delete.parquet.row-group-size-bytes";
    public static String PARQUET_COMPRESSION = "write.parquet.compression-codec";
    public static String WRITE_TARGET_FILE_SIZE_BYTES = "write.target-file-size-bytes";
    public static String DELETE_TARGET_FILE_SIZE_BYTES = "write.delete.target-file-size-bytes";
    /**
     * Overrides this table's write.manifest.target-size-bytes
     */
    public static String MANIFEST_TARGET_SIZE_BYTES = "commit.manifest.target-size-bytes";

    /**
     * Number of commit retries
     */
    public static String COMMIT_NUM_RETRIES = "commit.retry.num-retries";

    /**
     * 'none', 'counts', 'truncate(16)', 'full' (default: 'truncate(16)')
     */
    public static String METADATA_METRICS_DEFAULT = "write.metadata.metrics.default";
}
