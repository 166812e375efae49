/*
 * Lists the Doris version floors the Doris dialects use and matches them against the version the
 * server reports. isSupported takes the major, minor and optional revision numbers from the detail
 * version text and accepts any version at or above the constant. compare orders constants by
 * major, then minor, then revision.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * doris方言版本
 **/
public enum DPDorisDialectVersion implements DPDialectVersion<DPDorisDialectVersion> {

    V0_9(0, 9, 0),
    V0_15(0, 15, 0),
    V1_2_0(1, 2, 0),
    V1_2_1(1, 2, 1),
    V1_2_2(1, 2, 2),
    V2_0_0(2, 0, 0);

    /**
     * 正则匹配用于匹配doris版本号，修订号可选
     */
    private static final Pattern PATTERN = Pattern.compile("(.*?)(\\d+)\\.(\\d+)(?:\\.(\\d+))?(.*)");

    private final int major;

    private final int minor;

    private final int revision;

    DPDorisDialectVersion(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    /**
     * 判断当前数据源是否可以使用该方言
     *
     * @param databaseProductInfo 数据库产品信息
     * @return 是否可以使用
     */
    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        String detailVersion = databaseProductInfo.getDetailVersion();
        // Only the text from version_comment onward is searched, so any earlier numbers in the
        // detail string are skipped.
        String version = detailVersion.substring(detailVersion.indexOf("version_comment"));
        Matcher matcher = PATTERN.matcher(version);
        if (matcher.find()) {
            int major = Integer.parseInt(matcher.group(2));
            int minor = Integer.parseInt(matcher.group(3));
            // Example: 1.2.3 passes V1_2_2 but not V2_0_0. A version written as 1.2 counts as
            // revision 0, so it passes V1_2_0 but not V1_2_1. Text with no match returns false.
            int revision = matcher.group(4) != null ? Integer.parseInt(matcher.group(4)) : 0;
            return major > this.major || (major == this.major && minor > this.minor) ||
                    (major == this.major && minor == this.minor && revision >= this.revision);
        }
        return false;
    }

    /**
     * 比较两个版本大小
     *
     * @param dpDialectVersion 版本
     * @return 版本大小
     */
    @Override
    public int compare(DPDorisDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major
                ? Integer.compare(major, dpDialectVersion.major)
                : minor != dpDialectVersion.minor
                ? Integer.compare(minor, dpDialectVersion.minor)
                : Integer.compare(revision, dpDialectVersion.revision);
    }
}
