/*
 * Adds nothing, so every behavior comes from AbstractPostgresDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class YMatrixDefinition extends AbstractPostgresDefinition {

}
