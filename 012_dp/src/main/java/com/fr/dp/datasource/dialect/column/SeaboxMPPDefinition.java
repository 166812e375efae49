/*
 * Takes every mapping and function unchanged from AbstractPostgresDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class SeaboxMPPDefinition extends AbstractPostgresDefinition {
}
