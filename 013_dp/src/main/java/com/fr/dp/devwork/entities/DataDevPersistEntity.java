/*
 * Maps one row of table fine_dp_data_dev_entity: a value string stored under a work id, version
 * and namespace, with create and update times. The full constructor builds a new row, and the
 * no-argument constructor with its setters serves the persistence layer when it loads rows.
 * DataDevBackupPersistEntity copies these same columns.
 */
package com.fr.dp.devwork.entities;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * A stored data-development entry: the value JSON of a work and version in a namespace, with the project version that wrote it.
 */
@Entity
@Table(name = "fine_dp_data_dev_entity")
public class DataDevPersistEntity extends BaseEntity {

    private static final long serialVersionUID = 377982126707699519L;

    /**
     * The two time columns use boxed Long, so they are null until set, and callers must check
     * before unboxing.
     */
    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "namespace")
    private String namespace;

    @Column(name = "update_time")
    private Long updateTime;

    @Column(name = "version")
    private String version;

    /**
     * The column allows 1024 * 1024 * 16 = 16,777,216 characters, which leaves room for a large
     * JSON value.
     */
    @Column(name = "value", length = 1024 * 1024 * 16)
    private String value;

    @Column(name = "work_id")
    private String workId;

    @Column(name = "project_version")
    private String projectVersion;

    /**
     * Required by the persistence framework to create instances when it reads rows; all fields
     * start as null.
     */
    public DataDevPersistEntity() {
    }

    /**
     * projectVersion is the product version that wrote the entry.
     */
    public DataDevPersistEntity(String id, String workId, String version, String projectVersion, String namespace, String value, Long createTime, Long updateTime) {
        // BaseEntity keeps the id. The other arguments are stored exactly as passed, with no null
        // or format checks.
        super(id);
        this.workId = workId;
        this.version = version;
        this.projectVersion = projectVersion;
        this.namespace = namespace;
        this.value = value;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }
}
