/*
 * Column dialect whose only customization is using GBase8sDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class GBase8sColumnDialect extends AbstractColumnDialect {

    public GBase8sColumnDialect() {
        definition = new GBase8sDefinition();
    }
}
