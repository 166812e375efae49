/*
 * Defines two KingBase version constants that share the threshold 12.0 and differ only in case
 * sensitivity; a product matches a constant only when its case flag and its version both agree, so
 * a product at 12.0 or later matches exactly one of them.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

/**
 * 金仓版本
 *
 */
public enum DPKingBaseDialectVersion implements DPDialectVersion<DPKingBaseDialectVersion> {

    /**
     * 8.6
     */
    V8_6_CS(12, 0, true),

    V8_6_CI(12, 0, false);

    private final int major;
    private final int minor;

    private final boolean caseSensitive;

    DPKingBaseDialectVersion(int major, int minor, boolean caseSensitive) {
        this.major = major;
        this.minor = minor;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
        // different value counts as case-insensitive and can match only V8_6_CI.
        String caseSensitive = databaseProductInfo.getProperties().get("caseSensitive");
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();

        return this.caseSensitive == Boolean.parseBoolean(caseSensitive) &&
               ((major > this.major) || ((major == this.major) && (minor >= this.minor)));
    }

    @Override
    public int compare(DPKingBaseDialectVersion dpDialectVersion) {
        // The order ignores the case flag, so the two constants compare as equal.
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major) :
                Integer.compare(minor, dpDialectVersion.minor);
    }
}
