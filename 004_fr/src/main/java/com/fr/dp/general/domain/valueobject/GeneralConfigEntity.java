/*
 * Persistence entity for the fine_dp_general_config table: the type is stored by enum name and
 * cannot be null, the config column holds the configuration as JSON text, and both times are
 * nullable Long columns. The id comes from BaseEntity through the full constructor.
 */
package com.fr.dp.general.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Table;

/**
 * One stored general configuration: its type and the configuration as JSON, with creation and
 * update times (milliseconds; null when not set).
 */
@Entity
@Table(name = "fine_dp_general_config")
public class GeneralConfigEntity extends BaseEntity {

    private static final long serialVersionUID = 8850437318436154722L;

    /**
     * Stored as the enum constant's name, so renaming a GeneralConfigType constant leaves existing
     * rows no longer matching that type.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type", nullable = false)
    private GeneralConfigType type;

    /**
     * Length 1024 * 1024 * 16 = 16,777,216 characters, room for large JSON configurations.
     */
    @Column(name = "config", length = 1024 * 1024 * 16)
    private String config;

    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "update_time")
    private Long updateTime;

    /**
     * No-argument constructor the persistence layer uses to build instances when loading rows.
     */
    public GeneralConfigEntity() {
    }

    public GeneralConfigEntity(String id, GeneralConfigType type, String config, Long createTime, Long updateTime) {
        super(id);
        this.type = type;
        this.config = config;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public GeneralConfigType getType() {
        return type;
    }

    public void setType(GeneralConfigType type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
