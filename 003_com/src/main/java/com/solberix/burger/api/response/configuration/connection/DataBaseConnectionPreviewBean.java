/*
 * Pairs a connection name with a schema string as a small value bean. create and clone both fill
 * the two fields through the setters, and equals and hashCode work from the same two fields. Two
 * beans made by create("a", "s") therefore compare equal and hash alike. A new field has to be
 * added to clone, equals and hashCode together.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DataBaseConnectionPreviewBean implements Bean {

    private String connectionName;
    private String schema;

    public static DataBaseConnectionPreviewBean create(String name, String schema) {
        DataBaseConnectionPreviewBean clone = new DataBaseConnectionPreviewBean();
        clone.setConnectionName(name);
        clone.setSchema(schema);

        return clone;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String name) {
        this.connectionName = name;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof yields false for null, so the casts that follow only run on this type.
        return o instanceof DataBaseConnectionPreviewBean
                && AssistUtils.equals(this.connectionName, ((DataBaseConnectionPreviewBean) o).connectionName)
                && AssistUtils.equals(this.schema, ((DataBaseConnectionPreviewBean) o).schema);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connectionName, schema);
    }

    /**
     * Strings are immutable, so sharing the two references leaves the clone unaffected by later
     * setter calls on the original.
     */
    @Override
    public DataBaseConnectionPreviewBean clone() {
        DataBaseConnectionPreviewBean clone = new DataBaseConnectionPreviewBean();
        clone.setConnectionName(connectionName);
        clone.setSchema(schema);

        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
