/*
 * Holds the help-page address constant for SQL Server data source configuration.
 */
package com.fr.dp.datasource.ri.reader.checker;

public class SQLServerCheckConstants {
    public static final String SQLServer_DATASOURCE_CONFIGURATION_HELP_LINK = "https://docs.example/doc-view-99.html";
}
