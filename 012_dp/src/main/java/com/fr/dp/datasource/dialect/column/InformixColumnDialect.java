/*
 * Informix column dialect whose constructor installs an InformixDefinition in the inherited field.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * 说明:Informix方言
 *
 */
public class InformixColumnDialect extends AbstractColumnDialect {
    public InformixColumnDialect() {
        this.definition = new InformixDefinition();
    }
}
