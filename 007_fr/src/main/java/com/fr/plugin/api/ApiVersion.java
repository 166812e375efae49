/*
 * Wraps a Version for plugin API levels and delegates ordering, equality, hashing and printing to
 * it, so two API versions are equal exactly when their Versions compare equal, as "1.0" and "1"
 * do.
 */
package com.fr.plugin.api;

import com.fr.plugin.basic.version.Version;

/**
 * 插件接口的版本
 */
public class ApiVersion implements Comparable<ApiVersion> {

    private final Version version;

    private ApiVersion(Version version) {
        this.version = version;
    }

    public static ApiVersion create(String version) {
        return new ApiVersion(Version.create(version));
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public int compareTo(ApiVersion other) {
        // Reads other's version field directly, so other must not be null.
        return version.compareTo(other.version);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApiVersion && version.equals(((ApiVersion) o).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    @Override
    public String toString() {
        return version.toString();
    }
}
