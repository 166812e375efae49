/*
 * Describes one table of a connection: its name, serialized under the JSON key value, a selection
 * flag, a schema, and two optional strings, transferName and position. Two create overloads build
 * it, the shorter one for callers with no transfer name or position. clone, equals and hashCode
 * all cover the same five fields, so a copy compares equal to its source and hashes the same. A
 * field added later must go into all three.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class DataBaseConnectionTableBean implements Bean {

    /**
     * Serialized under the key value, so renaming this field does not change the JSON while the
     * annotation remains.
     */
    @JsonProperty("value")
    private String tableName;

    private boolean selected;

    private String schema;
    private String transferName;
    private String position;

    /**
     * Leaves transferName and position at their default of null; for example create("orders",
     * true, "public") holds the same field values as create("orders", true, "public", null, null).
     */
    public static DataBaseConnectionTableBean create(String tableName, boolean selected, String schema) {
        DataBaseConnectionTableBean bean = new DataBaseConnectionTableBean();
        bean.setTableName(tableName);
        bean.setSchema(schema);
        bean.setSelected(selected);

        return bean;
    }

    /**
     * Sets all five fields; passing null for the last two gives the same state as the
     * three-argument overload.
     */
    public static DataBaseConnectionTableBean create(String tableName, boolean selected, String schema, String transferName, String position) {
        DataBaseConnectionTableBean bean = new DataBaseConnectionTableBean();
        bean.setTableName(tableName);
        bean.setSchema(schema);
        bean.setSelected(selected);
        bean.setTransferName(transferName);
        bean.setPosition(position);

        return bean;
    }

    /**
     * Each field is copied through its setter; the strings are immutable and selected is a
     * primitive, so later setter calls on the original do not reach the clone.
     */
    @Override
    public DataBaseConnectionTableBean clone() {
        DataBaseConnectionTableBean clone = new DataBaseConnectionTableBean();

        clone.setTableName(tableName);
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
    public boolean equals(Object o) {
        // instanceof rejects null and other types before the casts. selected is compared first.
        // Every field used here also feeds hashCode, which keeps the hashes of equal beans the
        // same.
        return o instanceof DataBaseConnectionTableBean
                && AssistUtils.equals(this.selected, ((DataBaseConnectionTableBean) o).selected)
                && AssistUtils.equals(this.tableName, ((DataBaseConnectionTableBean) o).tableName)
                && AssistUtils.equals(this.schema, ((DataBaseConnectionTableBean) o).schema)
                && AssistUtils.equals(this.transferName, ((DataBaseConnectionTableBean) o).transferName)
                && AssistUtils.equals(this.position, ((DataBaseConnectionTableBean) o).position);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, selected, schema, transferName, position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
