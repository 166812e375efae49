/*
 * Single MaxCompute version threshold, 1.0, checked against the product's reported major and minor
 * numbers and ordered by major, then minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * 大数据MaxCompute
 *
 */
public enum DPMaxComputeDialectVersion implements DPDialectVersion<DPMaxComputeDialectVersion> {

    /**
     * 1.0
     */
    V1_0(1, 0);
    private final int major;
    private final int minor;


    DPMaxComputeDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Any major above 1 passes, and so does major 1 with any minor, since the minor threshold
        // is 0; e.g. 0.9 fails.
        return major > this.major || ((major == this.major) && (minor >= this.minor));
    }

    @Override
    public int compare(DPMaxComputeDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major) :
                Integer.compare(minor, dpDialectVersion.minor);
    }

}
