/*
 * Column dialect whose only customization is using ImpalaDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class ImpalaColumnDialect extends AbstractColumnDialect {

    public ImpalaColumnDialect() {
        definition = new ImpalaDefinition();
    }
}
