/*
 * Defines the per-table property keys and string defaults that drive four optimizer kinds:
 * data-file compaction, manifest compaction, snapshot expiry and orphan-file cleanup. Each kind
 * has an enable flag, an in-progress flag, a last-run time, a success count and an interval.
 * Expiry and cleanup also have cutoff settings. The interval defaults are read from PdlConfig
 * once, when this enum is first initialized, so configuration changes made after that point are
 * not reflected.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;

public enum OptimizerTableProperties {
    ENABLE_COMPACT_DATA_FILE("enableCompactDataFile", "false"),
    IS_COMPACTING_DATA_FILE("isCompactingDataFile", "false"),
    LAST_COMPACT_DATA_FILE_TIME("lastCompactDataFileTime", "0"),
    COMPACT_DATA_FILE_SUCCESS_COUNT("compactDataFileSuccessCount", "0"),
    TABLE_COMPACT_DATA_FILE_INTERVAL("tableCompactDataFileInterval", PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_DEFAULT_COMPACT_INTERVAL.getKey())),

    ENABLE_COMPACT_MANIFEST_FILE("enableCompactManifestFile", "false"),
    IS_COMPACTING_MANIFEST_FILE("isCompactingManifestFile", "false"),
    LAST_COMPACT_MANIFEST_FILE_TIME("lastCompactManifestFileTime", "0"),
    COMPACT_MANIFEST_FILE_SUCCESS_COUNT("compactManifestFileSuccessCount", "0"),
    TABLE_COMPACT_MANIFEST_FILE_INTERVAL("tableCompactManifestFileInterval", PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_DEFAULT_COMPACT_INTERVAL.getKey())),

    ENABLE_EXPIRE_SNAPSHOT("enableExpireSnapshot", "false"),
    IS_EXPIRE_SNAPSHOT("isExpireSnapshot", "false"),
    LAST_EXPIRE_SNAPSHOT_TIME("lastExpireSnapshotTime", "0"),
    EXPIRE_SNAPSHOT_SUCCESS_COUNT("expireSnapshotSuccessCount", "0"),
    TABLE_EXPIRE_SNAPSHOT_INTERVAL("tableExpireSnapshotInterval", PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_DEFAULT_COMPACT_INTERVAL.getKey())),
    /**
     * Defaults to keeping at least 20 snapshots when a table sets no value.
     */
    TABLE_EXPIRE_SNAPSHOT_AT_LEAST_COUNT("tableExpireSnapshotAtLeastCount", "20"),
    /**
     * Null default: no cutoff applies unless the table sets this property.
     */
    TABLE_EXPIRE_SNAPSHOT_BEFORE_CURRENT_MILLS("tableExpireSnapshotBeforeCurrentMills", null),


    ENABLE_CLEAN_ORPHAN_FILE("enableCleanOrphanFile", "false"),
    IS_CLEAN_ORPHAN_FILE("isCleanOrphanFile", "false"),
    LAST_CLEAN_ORPHAN_FILE("lastCleanOrphanFileTime", "0"),
    CLEAN_ORPHAN_FILE_SUCCESS_COUNT("cleanOrphanFileSuccessCount", "0"),
    TABLE_CLEAN_ORPHAN_INTERVAL("tableCleanOrphanFileInterval", PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_DEFAULT_COMPACT_INTERVAL.getKey())),
    /**
     * Null default, as for the expiry cutoff.
     */
    TABLE_CLEAN_ORPHAN_BEFORE_CURRENT_MILLS("tableCleanOrphanBeforeCurrentMills", null)
    ;

    OptimizerTableProperties(String key, String default_value) {
        this.key = key;
        this.default_value = default_value;
    }

    private final String key;

    /**
     * Stored as a String and may be null for the two cutoff entries, so callers that parse it must
     * handle null.
     */
    private final String default_value;

    public String getKey() {
        return key;
    }

    public String getDefault_value() {
        return default_value;
    }
}
