/*
 * SAP HANA column dialect whose type mappings and writers come from SAPHanaDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class SAPHanaColumnDialect extends AbstractColumnDialect {

    public SAPHanaColumnDialect() {
        this.definition = new SAPHanaDefinition();
    }
}
