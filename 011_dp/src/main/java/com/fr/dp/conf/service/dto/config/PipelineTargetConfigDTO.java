package com.fr.dp.conf.service.dto.config;

import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fr.third.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The target side of a pipeline task as the configuration page edits it. Besides the connection,
 * database and schema it keeps every other setting as given, since which settings apply depends
 * on the target's type; the stored bean is chosen by connectionType.
 */
public class PipelineTargetConfigDTO {

    private String connectionType;

    private String connectionName;

    private String database;

    private String schema;

    private final Map<String, Object> settings = new LinkedHashMap<>();

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    @JsonAnyGetter
    public Map<String, Object> getSettings() {
        return settings;
    }

    @JsonAnySetter
    public void setSetting(String name, Object value) {
        settings.put(name, value);
    }

    /**
     * The bean of the target's type (see TargetConfigBean) holding these settings.
     */
    public TargetConfigBean toTargetConfigBean() {
        return JsonUtil.parseToObject(JsonUtil.toJsonString(this), TargetConfigBean.class);
    }

    public static PipelineTargetConfigDTO createByBean(TargetConfigBean bean) {
        if (bean == null) {
            return new PipelineTargetConfigDTO();
        }
        return JsonUtil.parseToObject(JsonUtil.toJsonString(bean), PipelineTargetConfigDTO.class);
    }
}
