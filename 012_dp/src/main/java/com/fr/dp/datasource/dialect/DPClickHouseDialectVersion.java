/*
 * Sets ClickHouse 20.0 as the lowest supported version. isSupported accepts any server whose
 * major.minor is at least that: 19.17 is rejected, while 20.3 and 21.0 pass. compare orders
 * versions by major number first, then by minor number.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPClickHouseDialectVersion implements DPDialectVersion<DPClickHouseDialectVersion> {

    V20_0(20, 0);

    private final int major;
    private final int minor;

    DPClickHouseDialectVersion(int major, int minor) {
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
    public int compare(DPClickHouseDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
