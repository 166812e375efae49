/*
 * A single version constant that matches every connected product and compares equal to itself, so
 * the log database dialect is chosen regardless of version numbers.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * 日志数据库
 *
 */
public enum DPLogDBDialectVersion implements DPDialectVersion<DPLogDBDialectVersion> {

    /**
     * 支持全部版本
     */
    DEFAULT;

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        // 支持全部版本
        return true;
    }

    @Override
    public int compare(DPLogDBDialectVersion dpDialectVersion) {
        return 0;
    }
}
