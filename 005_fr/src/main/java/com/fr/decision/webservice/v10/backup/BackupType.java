/*
 * BaseModuleBackup writes getValue into each backup record's backupType and into its save path.
 */
package com.fr.decision.webservice.v10.backup;

/**
 * 备份方式, 值同时是备份目录下的子目录名
 */
public enum BackupType {

    /**
     * 定时自动备份
     */
    AUTO("auto"),

    /**
     * 手动备份
     */
    MANUAL("manual");

    private final String value;

    BackupType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
