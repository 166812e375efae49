/*
 * Mutable holder of one connection name, null until set by the constructor or setter. No equality
 * is defined, so instances compare by identity.
 */
package com.fr.dp.domain.valueobject;

/**
 * A data connection offered to the module, by name.
 */
public class DPConnectionBean {

    private String connectionName;

    public DPConnectionBean() {
    }

    public DPConnectionBean(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }
}
