/*
 * Sets DB2 9.1 as the lowest supported version. isSupported accepts any server at or above 9.1:
 * 9.0 is rejected, while 9.5 and 10.1 pass. compare orders two versions by major number first,
 * then by minor number.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPDb2DialectVersion implements DPDialectVersion<DPDb2DialectVersion> {

    // DB2 target version 9.1 or higher
    V9_1(9, 1);

    private final int major;
    private final int minor;

    DPDb2DialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        return major > this.major || major == this.major && minor >= this.minor;
    }

    @Override
    public int compare(DPDb2DialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
