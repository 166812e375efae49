/*
 * Holds only a connection name and has no create factory, so it is filled through
 * setConnectionName. clone, equals and hashCode all use that single field, so a clone compares
 * equal to its source and two beans with the same name hash alike.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class JDYConnectionPreviewBean implements Bean {

    private String connectionName;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof returns false for null, so the cast only runs on this type.
        return o instanceof JDYConnectionPreviewBean
                && AssistUtils.equals(this.connectionName, ((JDYConnectionPreviewBean) o).connectionName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connectionName);
    }

    @Override
    public JDYConnectionPreviewBean clone() {
        JDYConnectionPreviewBean clone = new JDYConnectionPreviewBean();
        clone.setConnectionName(connectionName);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
