/*
 * Holds the lowest Greenplum version this dialect accepts and checks a database by parsing major
 * and minor from its detailed version text.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DPGreenPlumDialectVersion implements DPDialectVersion<DPGreenPlumDialectVersion> {


    /**
     * With V4_0 as the only constant, any version text that parses to 4.0 or higher is supported.
     */
    V4_0(4, 0);

    private final int major;
    private final int minor;

    /**
     * Greenplum Database 6.2.1 build commit:3405ce4501c9c5f832fc37ca4e2c3b96c0a3f003 Open
     * SourceVersion: 6.2.1(based on PostgreSQL 9.4.24)
     * on x86_64-unknown-linux-gnu, compiled by gcc
     * (GCC) 6.4.0, 64-bit compiled on Sep  5 2020 07:29:07
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("Greenplum Database (\\d+)\\.(\\d+)\\.\\d+ build");

    DPGreenPlumDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        String detailVersion = databaseProductInfo.getDetailVersion();
        // Only the first two numbers before " build" are read; for text containing "Greenplum
        // Database 6.2.1 build" major is 6 and minor 2, which passes V4_0.
        Matcher matcher = VERSION_PATTERN.matcher(detailVersion);
        if (matcher.find()) {
            int major = Integer.parseInt(matcher.group(1));
            int minor = Integer.parseInt(matcher.group(2));
            return major > this.major || major == this.major && minor >= this.minor;
        }
        // Text that lacks the pattern, as from a non-Greenplum server, is never supported.
        return false;
    }

    @Override
    public int compare(DPGreenPlumDialectVersion dpDialectVersion) {
        // Orders by major first and uses minor only when majors are equal.
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
