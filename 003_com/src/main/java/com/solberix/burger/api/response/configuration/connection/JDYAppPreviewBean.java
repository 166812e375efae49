/*
 * Pairs a schema string with a display name, showName, as a value bean. create and clone set both
 * fields through the setters, while equals and hashCode both use schema and showName. A bean and
 * its clone therefore compare equal and hash alike. A field added later must go into all three.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class JDYAppPreviewBean implements Bean {

    private String schema;
    private String showName;

    public static JDYAppPreviewBean create(String schema, String showName) {
        JDYAppPreviewBean clone = new JDYAppPreviewBean();
        clone.setSchema(schema);
        clone.setShowName(showName);

        return clone;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof fails on null, so the casts below only run on this type.
        return o instanceof JDYAppPreviewBean
                && AssistUtils.equals(this.schema, ((JDYAppPreviewBean) o).schema)
                && AssistUtils.equals(this.showName, ((JDYAppPreviewBean) o).showName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(schema, showName);
    }

    /**
     * Both fields are immutable strings, so the clone is unaffected by later setter calls on the
     * original.
     */
    @Override
    public JDYAppPreviewBean clone() {
        JDYAppPreviewBean clone = new JDYAppPreviewBean();
        clone.setSchema(schema);
        clone.setShowName(showName);

        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
