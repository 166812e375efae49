/*
 * Declares the Sybase ASE versions a dialect targets and checks a connected server's major and
 * minor version against them.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum DPSybaseASEDialectVersion implements DPDialectVersion<DPSybaseASEDialectVersion> {

    V16_0(16, 0);

    private final int major;
    private final int minor;

    DPSybaseASEDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        // A server is supported when its version is at least this one, so 16.0 and 16.2 pass while
        // 15.7 fails.
        int major = databaseProductInfo.getMajorVersion();
        int minor = databaseProductInfo.getMinorVersion();
        return major > this.major || (major == this.major && minor >= this.minor);
    }

    @Override
    public int compare(DPSybaseASEDialectVersion dpDialectVersion) {
        // Orders by major version first, then by minor.
        return major != dpDialectVersion.major
                ? Integer.compare(major, dpDialectVersion.major)
                : Integer.compare(minor, dpDialectVersion.minor);
    }
}
