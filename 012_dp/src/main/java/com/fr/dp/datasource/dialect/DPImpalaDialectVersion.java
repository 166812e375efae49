/*
 * Records 1.0 as the lowest Impala version this dialect accepts. isSupported passes a product
 * whose major is higher, or equal with a minor at least as high, so 0.9 fails while 1.0 and 2.3
 * pass. compare orders versions by major, then by minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPImpalaDialectVersion implements DPDialectVersion<DPImpalaDialectVersion> {
    V1_0(1, 0);

    private final int major;
    private final int minor;

    DPImpalaDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPImpalaDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }


}
