/*
 * Defines the lowest GBase 8s version this dialect accepts as a major/minor pair, and checks a
 * connected database against it using the major and minor numbers that DatabaseProductInfo
 * reports.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * Description: 版本
 */
public enum DPGBase8sDialectVersion implements DPDialectVersion<DPGBase8sDialectVersion> {

    V1_0(1, 0);

    private final int major;
    private final int minor;

    DPGBase8sDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Major is compared first and minor only breaks a tie, so against V1_0 a database at 1.0
        // or 2.0 passes while 0.9 fails.
        return major > this.major || major == this.major && minor >= this.minor;
    }

    @Override
    public int compare(DPGBase8sDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
