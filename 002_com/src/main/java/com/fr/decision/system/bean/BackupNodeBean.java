/*
 * Plain data holder for one backup record, filled through a no-argument constructor and getter and
 * setter pairs, with no validation or derived values.
 */
package com.fr.decision.system.bean;

import java.util.Date;

/**
 * 一次备份的记录: 模块、方式、名称、保存位置、时间与大小
 */
public class BackupNodeBean {

    private String id;
    private String moduleName;
    private String backupType;
    private String backupName;
    private String savePath;
    /**
     * The setter stores the given Date reference and the getter returns it, so a change to that
     * object changes this record.
     */
    private Date backupTime;
    /**
     * Stays 0 until set; this class does not fix its unit.
     */
    private long size;

    public BackupNodeBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBackupType() {
        return backupType;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
