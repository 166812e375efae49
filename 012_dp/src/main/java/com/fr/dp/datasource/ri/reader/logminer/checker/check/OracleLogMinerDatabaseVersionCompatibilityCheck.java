/*
 * Sets the LogMiner rule for the shared Oracle version check: only the major version is compared,
 * against a minimum of 10.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker.check;

import com.fr.dp.datasource.ri.reader.check.AbstractOracleDatasourceVersionCheck;

/**
 * Oracle软件版本检查
 */
public class OracleLogMinerDatabaseVersionCompatibilityCheck extends AbstractOracleDatasourceVersionCheck {
    private static final int SUPPORTED_ORACLE_DATABASE_MIN_MAJOR_VERSION = 10;

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_DATABASE_COMPATIBILITY_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Datasource_Version_Check";
    }

    @Override
    protected boolean isDatabaseVersionSupported(int databaseMajorVersion, int databaseMinorVersion) {
        // The minor version is ignored, so 10.1 passes and 9.2 fails because its major version 9
        // is below 10.
        return databaseMajorVersion >= SUPPORTED_ORACLE_DATABASE_MIN_MAJOR_VERSION;
    }
}
