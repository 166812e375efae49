/*
 * Passes an Oracle connection only when its database is 11.2 or newer, supplying the version rule
 * to the shared Oracle version check.
 */
package com.fr.dp.datasource.ri.reader.xstream.checker.check;

import com.fr.dp.datasource.ri.reader.check.AbstractOracleDatasourceVersionCheck;

/**
 * XStream 要求 Oracle 11.2 及以上版本
 */
public class XStreamDatasourceVersionCheck extends AbstractOracleDatasourceVersionCheck {
    private static final int SUPPORTED_MIN_MAJOR_VERSION = 11;
    private static final int SUPPORTED_MIN_MINOR_VERSION = 2;

    @Override
    public String getCheckIdentifier() {
        return "XSTREAM_DATABASE_VERSION_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Datasource_Version_Check";
    }

    @Override
    protected boolean isDatabaseVersionSupported(int databaseMajorVersion, int databaseMinorVersion) {
        // Above 11 the major version alone decides; at 11 the minor must be at least 2. For
        // example, 12.1 and 11.2 pass, while 11.1 and 10.2 fail.
        return databaseMajorVersion > SUPPORTED_MIN_MAJOR_VERSION
                || (databaseMajorVersion == SUPPORTED_MIN_MAJOR_VERSION && databaseMinorVersion >= SUPPORTED_MIN_MINOR_VERSION);
    }
}
