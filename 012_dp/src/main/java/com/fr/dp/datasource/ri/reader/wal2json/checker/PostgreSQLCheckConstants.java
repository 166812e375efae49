/*
 * Holds the help-page link that the failing wal2json checks attach to their results.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker;

public class PostgreSQLCheckConstants {

    public static final String POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK = "https://help.vendor.example/doc-view-151.html";

}
