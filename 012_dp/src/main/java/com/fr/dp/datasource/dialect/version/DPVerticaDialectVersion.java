/*
 * Vertica dialect versions as major/minor pairs; each constant can test whether a connected
 * database's reported version reaches it, and can order itself against another constant.
 */
package com.fr.dp.datasource.dialect.version;

import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.DPDialectVersion;

public enum DPVerticaDialectVersion implements DPDialectVersion<DPVerticaDialectVersion> {
    V1_0(1, 0),
    V8_0(8, 0);

    private final int major;
    private final int minor;

    DPVerticaDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * True when the product version is at or above this constant. For V8_0, a product at 8.1
     * passes because the majors are equal and 1 >= 0, and a product at 7.9 fails.
     */
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPVerticaDialectVersion dpDialectVersion) {
        // Compares majors first and looks at minors only when the majors tie, so V1_0 sorts before
        // V8_0.
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
