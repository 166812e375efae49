/*
 * StarRocks dialect versions, each a minimum version of major, minor and revision. isSupported
 * takes the first version number in the database's detail version text and accepts the database
 * when it is at least this constant's version; compare orders two constants field by field.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * starrocks方言版本
 **/
public enum DPStarRocksDialectVersion implements DPDialectVersion<DPStarRocksDialectVersion> {

    V1_0(1, 0, 0),
    V1_19(1, 19, 0),
    V2_5_7(2, 5, 7),
    V3_1_0(3, 1, 0);

    /**
     * 正则匹配用于匹配starrocks版本号，修订号可选
     */
    private static final Pattern PATTERN = Pattern.compile("(.*?)(\\d+)\\.(\\d+)(?:\\.(\\d+))?(.*)");

    private final int major;

    private final int minor;

    private final int revision;

    DPStarRocksDialectVersion(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    /**
     * 判断当前数据源是否可以使用该方言: the version read from the detail text (from its
     * "version_comment" part when there is one) is at least this one.
     */
    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        String detailVersion = databaseProductInfo.getDetailVersion();
        if (detailVersion == null) {
            return false;
        }
        // Starting at "version_comment" skips any numbers before it, so the match takes the first
        // x.y or x.y.z after that word.
        int commentIndex = detailVersion.indexOf("version_comment");
        String version = commentIndex >= 0 ? detailVersion.substring(commentIndex) : detailVersion;
        Matcher matcher = PATTERN.matcher(version);
        if (matcher.find()) {
            // Digit runs too long for int make parseInt throw NumberFormatException rather than
            // return false.
            int major = Integer.parseInt(matcher.group(2));
            int minor = Integer.parseInt(matcher.group(3));
            int revision = matcher.group(4) != null ? Integer.parseInt(matcher.group(4)) : 0;
            // Fields compare as numbers, not text: "1.9.5" fails V1_19 since 9 < 19, while "2.5.6"
            // passes V1_19 on major but fails V2_5_7 on revision.
            return major > this.major || (major == this.major && minor > this.minor) ||
                    (major == this.major && minor == this.minor && revision >= this.revision);
        }
        return false;
    }

    /**
     * 比较两个版本大小
     */
    @Override
    public int compare(DPStarRocksDialectVersion dpDialectVersion) {
        // The first differing field decides, so V1_19 against V2_5_7 is negative and equal
        // constants give 0.
        return major != dpDialectVersion.major
                ? Integer.compare(major, dpDialectVersion.major)
                : minor != dpDialectVersion.minor
                ? Integer.compare(minor, dpDialectVersion.minor)
                : Integer.compare(revision, dpDialectVersion.revision);
    }
}
