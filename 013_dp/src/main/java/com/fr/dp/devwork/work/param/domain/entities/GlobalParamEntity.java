/*
 * JPA entity mapped to the fine_dp_global_param table, one row per global parameter, with each
 * field mapped to the column named in its annotation. The id lives in BaseEntity and is passed up
 * through super in the full constructor. The no-argument constructor is what JPA uses to create an
 * instance before filling its fields; the full constructor fills every column at once.
 */
package com.fr.dp.devwork.work.param.domain.entities;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * A global parameter of data development: name, data type, value or dynamic config, creator and update history.
 */
@Entity
@Table(name = "fine_dp_global_param")
public class GlobalParamEntity extends BaseEntity {

    /**
     * Fixed value, so Java serialization keeps accepting stored forms as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 388533290255273145L;

    @Column(name = "param_type")
    private String paramType;

    @Column(name = "creator")
    private String creator;

    @Column(name = "update_detail")
    private String updateDetail;

    @Column(name = "datatype")
    private String datatype;

    /**
     * Stored as a string, so any ordering or comparison by time depends on the format the caller
     * writes.
     */
    @Column(name = "create_time")
    private String createTime;

    @Column(name = "name")
    private String name;

    /**
     * The length is 1024 * 1024 * 16 = 16,777,216 characters, far above the JPA default of 255
     * that the other columns here keep, so long parameter values fit.
     */
    @Column(name = "value", length = 1024 * 1024 * 16)
    private String value;

    @Column(name = "config")
    private String config;

    public GlobalParamEntity() {
    }

    /**
     * updateDetail and config are JSON texts.
     */
    public GlobalParamEntity(String id, String name, String datatype, String value, String creator, String createTime, String updateDetail, String config, String paramType) {
        // Sets the entity id in BaseEntity before the other columns are assigned.
        super(id);
        this.name = name;
        this.datatype = datatype;
        this.value = value;
        this.creator = creator;
        this.createTime = createTime;
        this.updateDetail = updateDetail;
        this.config = config;
        this.paramType = paramType;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
