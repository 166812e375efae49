/*
 * Version markers for the PostgreSQL dialects, each holding a major and a minor number.
 * isSupported accepts any server at or above the marker, and compare orders markers by major
 * number, then by minor number.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPPostgresDialectVersion implements DPDialectVersion<DPPostgresDialectVersion> {
    V9(9, 0),

    V9_5(9, 5),

    // 创建分区表 PARTITIONED TABLE
    V10_0(10, 0),
    V14_0(14, 0),
    ;

    /**
     * e.g. for pg 9.0, major=9, minor =0
     */
    private final int major;
    private final int minor;

    DPPostgresDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Example: marker 9.5 accepts server 10.0 through the major check and 9.6 through the
        // minor check, but rejects 9.4.
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPPostgresDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
