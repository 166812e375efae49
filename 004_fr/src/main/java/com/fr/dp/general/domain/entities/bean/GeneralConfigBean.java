package com.fr.dp.general.domain.entities.bean;

import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.valueobject.GeneralConfigType;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A general configuration as the pages read and save it. The class of config follows type:
 * AUTO_CREATE_TABLE_CASE holds an AutoCreateTableCaseBean, AUTO_CREATE_TABLE_MAPPING a MappingRule.
 */
public class GeneralConfigBean {

    private String id;

    private GeneralConfigType type;

    private Object config;

    private Long createTime;

    private Long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GeneralConfigType getType() {
        return type;
    }

    public void setType(GeneralConfigType type) {
        this.type = type;
    }

    public Object getConfig() {
        return config;
    }

    /**
     * When read from JSON, type decides the class of config.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "type")
    @JsonSubTypes({@JsonSubTypes.Type(value = AutoCreateTableCaseBean.class, name = "AUTO_CREATE_TABLE_CASE"),
            @JsonSubTypes.Type(value = MappingRule.class, name = "AUTO_CREATE_TABLE_MAPPING")})
    public void setConfig(Object config) {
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
