/*
 * Records 0.1 as the lowest Inceptor version this dialect accepts. isSupported passes a product
 * whose major is higher, or equal with a minor at least as high, so 0.0 fails while 0.1 and 6.0
 * pass. compare orders versions by major, then by minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPInceptorDialectVersion implements DPDialectVersion<DPInceptorDialectVersion> {
    V0_1(0, 1);

    private final int major;
    private final int minor;

    DPInceptorDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPInceptorDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }


}
