/*
 * Lists the GaussDB versions 6.0 and 8.1 and decides support by parsing major and minor out of the
 * detailed version text, not from driver-reported version numbers.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 版本
 */
public enum DPGaussDbDialectVersion implements DPDialectVersion<DPGaussDbDialectVersion> {

    V200_6_0(6, 0),

    V200_8_1(8, 1);

    /**
     * Gaussdb(DWS) 版本号（存在 8.1），需要先判断大版本再判断小版本
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("GaussDB (\\d+)\\.(\\d+)\\.\\d+ build");

    private final int major;
    private final int minor;

    DPGaussDbDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        String detailVersion = databaseProductInfo.getDetailVersion();
        // find() searches anywhere in the text, so one containing "GaussDB 8.1.3 build" yields
        // major 8 and minor 1; V200_8_1 accepts it and so does V200_6_0, since 8 > 6.
        Matcher matcher = VERSION_PATTERN.matcher(detailVersion);
        if (matcher.find()) {
            int major = Integer.parseInt(matcher.group(1));
            int minor = Integer.parseInt(matcher.group(2));
            return major > this.major || major == this.major && minor >= this.minor;
        }
        // Text without the pattern counts as unsupported for every constant.
        return false;
    }

    @Override
    public int compare(DPGaussDbDialectVersion dpDialectVersion) {
        // Orders by major, then minor, so V200_6_0 sorts before V200_8_1.
        return major != dpDialectVersion.major ? Integer.compare(major, dpDialectVersion.major) : Integer.compare(minor, dpDialectVersion.minor);
    }
}
