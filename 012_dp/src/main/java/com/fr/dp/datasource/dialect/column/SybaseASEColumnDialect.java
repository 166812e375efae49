/*
 * Builds the default base dialect, then swaps in a Sybase ASE definition.
 */
package com.fr.dp.datasource.dialect.column;

public class SybaseASEColumnDialect extends AbstractColumnDialect {
    public SybaseASEColumnDialect() {
        super();
        this.definition = new SybaseASEDefinition();
    }
}
