/*
 * Singleton exposing the last declared DPVersion as the current version; isLatestVersion compares
 * against it by identity.
 */
package com.fr.dp.version;

public enum VersionManager {

    INSTANCE;
    public static final DPVersion CURRENT_VERSION;

    static {
        CURRENT_VERSION = DPVersion.getLastVersion();
    }

    public DPVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public boolean isLatestVersion(DPVersion v) {
        return v == CURRENT_VERSION;
    }
}
