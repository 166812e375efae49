/*
 * Holds the GBase 8a version floor, 8.5, that DPGBase8aDialect requires. isSupported compares the
 * product info's major and minor numbers against it, and compare orders constants by major, then
 * minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * gbase8a数据库方言版本
 **/
public enum DPGBase8aDialectVersion implements DPDialectVersion<DPGBase8aDialectVersion> {

    V8_5(8, 5);

    private final int major;

    private final int minor;

    DPGBase8aDialectVersion(int major, int minor) {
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
        // A higher major version passes with any minor: 9.0 passes, as does 8.5, while 8.4 fails.
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    /**
     * 比较两个版本大小
     *
     * @param dpDialectVersion 版本
     * @return 版本大小
     */
    @Override
    public int compare(DPGBase8aDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major
                ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
