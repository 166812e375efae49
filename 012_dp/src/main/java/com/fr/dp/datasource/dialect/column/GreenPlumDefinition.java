/*
 * Greenplum definition whose type table and functions all come from AbstractPostgresDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class GreenPlumDefinition extends AbstractPostgresDefinition {

}
