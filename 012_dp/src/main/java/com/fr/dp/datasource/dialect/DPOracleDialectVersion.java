/*
 * Lists the recognised Oracle versions as major/minor pairs, checked against a connected
 * database's reported version and ordered against each other by compare.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPOracleDialectVersion implements DPDialectVersion<DPOracleDialectVersion> {
    V8i(8, 0),
    V10g(10, 0),
    V12c(12, 0);

    private final int major;
    private final int minor;

    DPOracleDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * A database qualifies when its version is at least this one; for V10g, a server reporting
     * 11.2 passes on major 11 > 10, and one reporting 9.2 fails.
     */
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPOracleDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ?
                Integer.compare(this.major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
