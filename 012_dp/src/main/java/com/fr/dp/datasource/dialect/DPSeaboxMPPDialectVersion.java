/*
 * Single version marker for the SeaboxMPP dialect, 1.0. isSupported accepts any server whose major
 * and minor numbers reach the marker, and compare orders markers by major number, then by minor
 * number.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPSeaboxMPPDialectVersion implements DPDialectVersion<DPSeaboxMPPDialectVersion> {
    V1_0(1, 0),
    ;

    /**
     * e.g. for SeaboxMPP 1.0, major=1, minor =0
     */
    private final int major;
    private final int minor;

    DPSeaboxMPPDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Example: servers reporting 1.0 or 3.1 are accepted, while one reporting 0.5 is rejected.
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPSeaboxMPPDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
