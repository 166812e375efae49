/*
 * The single SQLite version the dialect targets, 3.36, with a check that a server meets it.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPSqliteDialectVersion implements DPDialectVersion<DPSqliteDialectVersion> {

    V3_36(3, 36);

    private final int major;
    private final int minor;

    DPSqliteDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Any later major passes, as does major 3 with minor 36 or above; 3.40 passes and 3.35
        // fails.
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPSqliteDialectVersion dpDialectVersion) {
        // Compares major first and minor only when the majors are equal.
        return this.major != dpDialectVersion.major ? Integer.compare(this.major, dpDialectVersion.major) : Integer.compare(this.minor, dpDialectVersion.minor);
    }
}
