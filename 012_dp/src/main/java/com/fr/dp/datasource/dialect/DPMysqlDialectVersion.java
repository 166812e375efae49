/*
 * Three MySQL version thresholds, 5.7, 5.7.8 and 8.0, each accepting its own version and later
 * ones. Major and minor come from the product info, the patch is parsed from the product version
 * string, and constants order by major, minor, then patch.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mysql版本
 *
 */
public enum DPMysqlDialectVersion implements DPDialectVersion<DPMysqlDialectVersion> {

    /**
     * |-5.7   -> mysql 5.7 及之后的版本
     * |-5.7.8 -> mysql 5.7.8 及之后的版本
     * |- 8.0 -> mysql 8.0 及之后的版本
     */
    V5_7(5, 7, 0),
    V5_7_8(5, 7, 8),
    V8_0(8, 0, 0);

    /**
     * Group 4 captures the third number of an x.y.z run, e.g. 28 in "5.7.28-log".
     */
    private static final Pattern PATTERN = Pattern.compile("(.*)(\\d+)\\.(\\d+)\\.(\\d+)(.*)");

    private final int major;
    private final int minor;
    private final int patch;

    DPMysqlDialectVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        int patch = 0;

        String productVersion = databaseProductInfo.getProductVersion();
        Matcher matcher = PATTERN.matcher(productVersion);
        // With no x.y.z run in the string, patch stays 0, so at equal major and minor only
        // thresholds with patch 0 pass.
        if (matcher.find()) {
            patch = Integer.parseInt(matcher.group(4));
        }
        // Patch counts only when major and minor are equal: 5.7.28 passes V5_7_8 since 28 >= 8,
        // 5.7.5 fails it, and 5.8.0 passes without a patch check.
        return (major > this.major) || (major == this.major && minor > this.minor)
               || (major == this.major && minor == this.minor && patch >= this.patch);
    }

    @Override
    public int compare(DPMysqlDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major) :
                minor != dpDialectVersion.minor ?
                        Integer.compare(minor, dpDialectVersion.minor) :
                        Integer.compare(patch, dpDialectVersion.patch);
    }
}
