/*
 * Maps one backup record to a row of the backup record table through JPA annotations, and converts
 * it to and from BackupNodeBean. fromBean and createBean copy the same seven values, the id
 * included, in opposite directions. Any new column therefore has to be added to both methods.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 备份记录表
 */
@Entity
@Table(name = "fine_backup_node")
public class BackupNodeEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "moduleName")
    private String moduleName;

    @Column(name = "backupType")
    private String backupType;

    @Column(name = "backupName")
    private String backupName;

    @Column(name = "savePath")
    private String savePath;

    @Column(name = "backupTime")
    private Date backupTime;

    /**
     * The Java field is named size while its column is fileSize; it holds the length value the
     * backup code reads from the copied files.
     */
    @Column(name = "fileSize")
    private long size;

    /**
     * JPA builds instances through this no-argument constructor when it loads rows.
     */
    public BackupNodeEntity() {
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

    /**
     * Copies the id through the BaseEntity setter plus the six record fields. Nothing is
     * validated, so whatever the bean holds goes straight to the columns.
     */
    public static BackupNodeEntity fromBean(BackupNodeBean bean) {
        BackupNodeEntity entity = new BackupNodeEntity();
        entity.setId(bean.getId());
        entity.setModuleName(bean.getModuleName());
        entity.setBackupType(bean.getBackupType());
        entity.setBackupName(bean.getBackupName());
        entity.setSavePath(bean.getSavePath());
        entity.setBackupTime(bean.getBackupTime());
        entity.setSize(bean.getSize());
        return entity;
    }

    /**
     * The reverse of fromBean, used by the backup record controller for every read, so a value
     * left out here would be lost on each load.
     */
    public BackupNodeBean createBean() {
        BackupNodeBean bean = new BackupNodeBean();
        bean.setId(getId());
        bean.setModuleName(moduleName);
        bean.setBackupType(backupType);
        bean.setBackupName(backupName);
        bean.setSavePath(savePath);
        bean.setBackupTime(backupTime);
        bean.setSize(size);
        return bean;
    }
}
