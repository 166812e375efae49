/*
 * Lists PolarDB dialect versions as major/minor pairs, tests whether a connected product's version
 * reaches a given one, and orders versions by major and then by minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum PolardbDialectVersion implements DPDialectVersion<PolardbDialectVersion> {

    V11_0(11, 0),
    V14_0(14, 0);

    PolardbDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    private final int major;
    private final int minor;

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int productMajor = databaseProductInfo.getMajorVersion();
        int productMinor = databaseProductInfo.getMinorVersion();
        // Example: product 14.2 checked against V14_0 passes because the majors match and 2 >= 0.
        // Product 11.5 checked against V14_0 fails.
        return productMajor > major || (productMajor == major && productMinor >= minor);
    }

    @Override
    public int compare(PolardbDialectVersion dpDialectVersion) {
        if (major != dpDialectVersion.major) {
            return Integer.compare(major, dpDialectVersion.major);
        }
        return Integer.compare(minor, dpDialectVersion.minor);
    }
}
