package com.fr.dp.datasource.ri.reader;

import java.util.Locale;

/**
 * SQL Server change data capture (CDC) helpers.
 */
public final class SQLServerCDCUtils {

    /**
     * SQL Server 2008, the first version with CDC.
     */
    private static final int CDC_MIN_MAJOR_VERSION = 10;

    /**
     * SQL Server 2016 (SP1), from which CDC is available in every edition but Express.
     */
    private static final int CDC_ALL_EDITIONS_MAJOR_VERSION = 13;

    private SQLServerCDCUtils() {
    }

    /**
     * Whether the server can capture changes. From SQL Server 2008 to 2014 only the Enterprise,
     * Developer and Evaluation editions have CDC; from 2016 on every edition but Express has it.
     * Azure SQL always has it.
     *
     * @param databaseDetailVersion the @@VERSION text, which names the edition
     * @param databaseMajorVersion  major product version, e.g. 13 for SQL Server 2016
     */
    public static boolean isVersionSupportChangeDataCapture(String databaseDetailVersion, int databaseMajorVersion) {
        String detail = databaseDetailVersion == null ? "" : databaseDetailVersion.toLowerCase(Locale.ROOT);
        if (detail.contains("azure")) {
            return true;
        }
        if (databaseMajorVersion < CDC_MIN_MAJOR_VERSION || detail.contains("express edition")) {
            return false;
        }
        if (databaseMajorVersion >= CDC_ALL_EDITIONS_MAJOR_VERSION) {
            return true;
        }
        return detail.contains("enterprise") || detail.contains("developer") || detail.contains("evaluation");
    }
}
