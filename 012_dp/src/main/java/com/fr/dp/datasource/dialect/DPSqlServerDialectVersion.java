/*
 * Minimum SQL Server versions, as major and minor numbers, that each dialect requires.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPSqlServerDialectVersion implements DPDialectVersion<DPSqlServerDialectVersion> {
    V2005(9, 0),
    V2012(11, 0),
    ;
    private final int major;
    private final int minor;

    DPSqlServerDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Accepts any server at or above the stored version: a 10.50 server passes V2005 (9.0) but
        // fails V2012 (11.0).
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPSqlServerDialectVersion dpDialectVersion) {
        // Orders by major first and by minor only when the majors tie.
        return this.major != dpDialectVersion.major ? Integer.compare(this.major, dpDialectVersion.major) : Integer.compare(this.minor, dpDialectVersion.minor);
    }
}
