/*
 * Describes the recognised Oscar versions as major.minor.patch triples. Major and minor come from
 * the product info getters, and the patch is parsed from the product version string.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DPOscarDialectVersion implements DPDialectVersion<DPOscarDialectVersion> {
    V7_0(7, 0, 0);


    /**
     * The greedy leading group pushes the match to the last digit.digit.digit run in the text, and
     * group 4 captures its final number; for 7.0.2 the patch is 2.
     */
    private static final Pattern PATTERN = Pattern.compile("(.*)(\\d+)\\.(\\d+)\\.(\\d+)(.*)");

    private final int major;
    private final int minor;
    private final int patch;

    DPOscarDialectVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        int patch = 0;
        String productVersion = databaseProductInfo.getProductVersion();
        Matcher matcher = PATTERN.matcher(productVersion);
        // When no dotted triple is found, the patch stays 0, which still meets V7_0's patch of 0.
        if (matcher.find()) {
            patch = Integer.parseInt(matcher.group(4));
        }
        // Fields are compared in order: 8.x passes on major, 7.1 passes on minor, and any 7.0.x
        // passes because every patch is at least 0.
        return major > this.major || (major == this.major && minor > this.minor)
                || (major == this.major && minor == this.minor && patch >= this.patch);
    }

    @Override
    public int compare(DPOscarDialectVersion dpDialectVersion) {
        return major != dpDialectVersion.major ?
                Integer.compare(major, dpDialectVersion.major)
                : minor != dpDialectVersion.minor ?
                Integer.compare(minor, dpDialectVersion.minor)
                : Integer.compare(patch, dpDialectVersion.patch);
    }
}
