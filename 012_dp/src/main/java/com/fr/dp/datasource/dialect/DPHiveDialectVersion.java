/*
 * Holds the lowest Hive version, 1.1, this dialect accepts and checks a database using the major
 * and minor numbers that DatabaseProductInfo reports.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * Description: 版本
 */
public enum DPHiveDialectVersion implements DPDialectVersion<DPHiveDialectVersion> {

    V1_1(1, 1);

    private final int major;
    private final int minor;

    DPHiveDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Major decides unless equal; a 1.0 server fails V1_1 while 1.2 and 2.0 pass.
        return major > this.major || major == this.major && minor >= this.minor;
    }

    @Override
    public int compare(DPHiveDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
