/*
 * Holds one version string and is Serializable so it can be stored. toString returns the bare
 * version, or null when none has been set.
 */
package com.fr.dp.config.domain.entities;

import java.io.Serializable;

/**
 * The product version the stored data was last upgraded to.
 */
public class VersionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;

    public VersionEntity() {
    }

    public VersionEntity(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}
