/*
 * Declares the single version threshold, 7.0, that a connected product must reach for the dialect
 * bound to it, and orders constants by major number, then minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * informix版本
 *
 */
public enum DPInformixDialectVersion implements DPDialectVersion<DPInformixDialectVersion> {

    /**
     * 7.0
     */
    V7_0(7, 0);
    private final int major;
    private final int minor;


    DPInformixDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // True when the product's major number is higher, or equal with a minor of at least 0;
        // e.g. 6.9 fails, while 7.0 and 11.2 pass.
        return major > this.major || ((major == this.major) && (minor >= this.minor));
    }

    @Override
    public int compare(DPInformixDialectVersion dpDialectVersion) {
        // Minor decides only when the majors are equal, so 7.5 ranks above 7.0.
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major) :
                Integer.compare(minor, dpDialectVersion.minor);
    }
}
