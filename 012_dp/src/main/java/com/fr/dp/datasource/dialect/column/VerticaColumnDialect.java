/*
 * Pairs the base column dialect with a new VerticaDefinition, stored in the inherited definition
 * field.
 */
package com.fr.dp.datasource.dialect.column;

public class VerticaColumnDialect extends AbstractColumnDialect {
    public VerticaColumnDialect() {
        definition = new VerticaDefinition();
    }
}
