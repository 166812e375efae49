/*
 * Versions of the YMatrix dialect as major/minor pairs; V5_0 is the only constant. Also provides a
 * check of a database's reported version against a dialect version, and an ordering between
 * versions.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPYMatrixDialectVersion implements DPDialectVersion<DPYMatrixDialectVersion> {

    V5_0(5, 0);

    private final int major;
    private final int minor;

    DPYMatrixDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        // Supported when the database major version is higher, or equal with minor at least as
        // high. For V5_0: 5.0 and 6.1 pass, 4.9 fails.
        return databaseProductInfo.getMajorVersion() > major ||
                (databaseProductInfo.getMajorVersion() == major && databaseProductInfo.getMinorVersion() >= minor);
    }

    @Override
    public int compare(DPYMatrixDialectVersion dpDialectVersion) {
        // Orders by major first and uses minor only as a tie-breaker.
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
