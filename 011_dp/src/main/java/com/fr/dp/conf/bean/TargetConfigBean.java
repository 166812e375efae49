/*
 * Holds a pipeline's target database settings: connection, database, schema, how source changes
 * are handled, and several load and DDL switches. Jackson picks the concrete class from the
 * existing "connectionType" property. "gaussdb" yields GaussDBTargetConfigBean, and any other or
 * missing value falls back to this class through defaultImpl. Because the type id is marked
 * visible, connectionType is also filled on the bean, so callers can still read it after binding.
 * A "type" property in the JSON is ignored, and the class is Serializable.
 */
package com.fr.dp.conf.bean;

import com.fr.dp.conf.bean.postgres.GaussDBTargetConfigBean;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * 保存管道目标库配置信息
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "connectionType",
        visible = true,
        defaultImpl = TargetConfigBean.class
)
@JsonSubTypes({
        // Only this one id maps to a subclass; a new target type needing its own class must be
        // added here, or it binds as the base class.
        @JsonSubTypes.Type(value = GaussDBTargetConfigBean.class, name = "gaussdb")
})
@JsonIgnoreProperties("type")
public class TargetConfigBean implements Serializable {
    // Besides naming the target type, this value is the discriminator Jackson reads to choose the
    // subclass. Changing it after binding does not change the object's class.
    private String connectionType;
    private String connectionName;
    private String database;
    private String schema;
    private SourceChangeStrategy sourceChangeStrategy;
    // This is a Boolean, not a primitive, so it can be null when the JSON omits it, while the
    // primitive flags below default to false.
    private Boolean addUpdateTimestampColumn;
    private boolean applyDdl;
    private boolean enableHighSpeedLoad;
    // The explicit false matches the primitive default, so a missing property leaves the flag off.
    private boolean enableNoPrimary = false;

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

    public SourceChangeStrategy getSourceChangeStrategy() {
        return sourceChangeStrategy;
    }

    public void setSourceChangeStrategy(SourceChangeStrategy sourceChangeStrategy) {
        this.sourceChangeStrategy = sourceChangeStrategy;
    }

    public Boolean getAddUpdateTimestampColumn() {
        return addUpdateTimestampColumn;
    }

    public void setAddUpdateTimestampColumn(Boolean addUpdateTimestampColumn) {
        this.addUpdateTimestampColumn = addUpdateTimestampColumn;
    }

    public boolean isApplyDdl() {
        return applyDdl;
    }

    public void setApplyDdl(boolean applyDdl) {
        this.applyDdl = applyDdl;
    }

    public boolean isEnableHighSpeedLoad() {
        return enableHighSpeedLoad;
    }

    public void setEnableHighSpeedLoad(boolean enableHighSpeedLoad) {
        this.enableHighSpeedLoad = enableHighSpeedLoad;
    }

    public boolean isEnableNoPrimary() {
        return enableNoPrimary;
    }

    public void setEnableNoPrimary(boolean enableNoPrimary) {
        this.enableNoPrimary = enableNoPrimary;
    }
}
