/*
 * Describes one table: its name under the JSON key value, a display name under showName, a
 * selection flag, a schema, and optional transferName and position strings. Two create overloads
 * build it, the shorter one leaving the last two fields null. clone, equals and hashCode cover the
 * same six fields, so a copy equals its source and hashes the same. A new field must be added to
 * all three.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class JDYConnectionTableBean implements Bean {

    /**
     * Serialized as value, so the JSON key stays fixed if the field is renamed while the
     * annotation remains.
     */
    @JsonProperty("value")
    private String tableName;

    /**
     * Serialized as showName rather than under the field name.
     */
    @JsonProperty("showName")
    private String tableShowName;

    private boolean selected;

    private String schema;
    private String transferName;
    private String position;

    /**
     * transferName and position stay null; for example create("t1", "Orders", false, "app1") holds
     * the same state as the six-argument form with null and null at the end.
     */
    public static JDYConnectionTableBean create(String tableName, String tableShowName, boolean selected, String schema) {
        JDYConnectionTableBean bean = new JDYConnectionTableBean();
        bean.setTableName(tableName);
        bean.setTableShowName(tableShowName);
        bean.setSchema(schema);
        bean.setSelected(selected);

        return bean;
    }

    /**
     * Sets all six fields through the setters, in the same order as the four-argument overload and
     * then the two extra ones.
     */
    public static JDYConnectionTableBean create(String tableName, String tableShowName, boolean selected, String schema, String transferName, String position) {
        JDYConnectionTableBean bean = new JDYConnectionTableBean();
        bean.setTableName(tableName);
        bean.setTableShowName(tableShowName);
        bean.setSchema(schema);
        bean.setSelected(selected);
        bean.setTransferName(transferName);
        bean.setPosition(position);

        return bean;
    }

    /**
     * The fields are immutable strings plus a primitive, so later setter calls on the original do
     * not affect the clone.
     */
    @Override
    public JDYConnectionTableBean clone() {
        JDYConnectionTableBean clone = new JDYConnectionTableBean();

        clone.setTableName(tableName);
        clone.setTableShowName(tableShowName);
        clone.setSchema(schema);
        clone.setSelected(selected);
        clone.setTransferName(transferName);
        clone.setPosition(position);

        return clone;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableShowName() {
        return tableShowName;
    }

    public void setTableShowName(String tableShowName) {
        this.tableShowName = tableShowName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        // selected is a primitive and is compared with == directly; instanceof first rules out
        // null and other types before the casts.
        return obj instanceof JDYConnectionTableBean
                && this.selected == ((JDYConnectionTableBean) obj).selected
                && AssistUtils.equals(this.tableName, ((JDYConnectionTableBean) obj).tableName)
                && AssistUtils.equals(this.tableShowName, ((JDYConnectionTableBean) obj).tableShowName)
                && AssistUtils.equals(this.schema, ((JDYConnectionTableBean) obj).schema)
                && AssistUtils.equals(this.transferName, ((JDYConnectionTableBean) obj).transferName)
                && AssistUtils.equals(this.position, ((JDYConnectionTableBean) obj).position);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, tableShowName, selected, schema, transferName, position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
