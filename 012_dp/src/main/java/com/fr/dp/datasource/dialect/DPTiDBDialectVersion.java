/*
 * Declares TiDB dialect versions and matches them against the version parsed from a server's
 * product version string.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DPTiDBDialectVersion implements DPDialectVersion<DPTiDBDialectVersion> {
    V5_0(5, 0);

    /**
     * Requires the text TiDB followed, somewhere later, by a dotted three-part number; groups 3
     * and 4 capture the major and minor parts.
     */
    private static final Pattern PATTERN = Pattern.compile("(.*)TiDB(.*)(\\d+)\\.(\\d+)\\.\\d+(.*)");
    private final int major;
    private final int minor;

    DPTiDBDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        String tiDBVersion = databaseProductInfo.getProductVersion();
        Matcher matcher = PATTERN.matcher(tiDBVersion);
        // A version string without TiDB or a three-part number is treated as unsupported. For
        // example, a string ending in TiDB-v5.4.0 gives major 5 and minor 4, which passes for
        // V5_0.
        if (matcher.find()) {
            int major = Integer.parseInt(matcher.group(3));
            int minor = Integer.parseInt(matcher.group(4));
            return major > this.major || (major == this.major && minor >= this.minor);
        }
        return false;
    }

    @Override
    public int compare(DPTiDBDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major
                ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
