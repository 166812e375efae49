/*
 * Holds the help link that Oracle check results attach as their reference link.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker;

public class OracleCheckConstants {
    public static final String ORACLE_DATASOURCE_CONFIGURATION_HELP_LINK = "https://help.example/doc-view-98.html";
}
