/*
 * Holds the DM database version floor, 7.0, and checks a connected database against it.
 * isSupported reads the major and minor numbers from the product info and accepts any version at
 * or above the floor. compare orders constants by major, then minor, and returns a negative, zero
 * or positive int.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * 达梦数据库方言版本
 **/
public enum DPDmDialectVersion implements DPDialectVersion<DPDmDialectVersion> {

    V7_0(7, 0);

    private final int major;

    private final int minor;

    DPDmDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * 判断当前数据源是否可以使用该方言
     *
     * @param databaseProductInfo 数据库产品信息
     * @return 是否可以使用
     */
    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        // Example: 7.0 and 8.0 pass, while 6.9 fails.
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    /**
     * 比较两个版本大小
     *
     * @param dpDialectVersion 版本
     * @return 版本大小
     */
    @Override
    public int compare(DPDmDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major
                ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
