/*
 * Statement wrapping one LakeTableCreateInfo, which holds the identifier, partition fields,
 * variables and config for the table.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlCreateTableIfNotExistedStatement extends PdlStatement {
    private final LakeTableCreateInfo lakeTableCreateInfo;

    public PdlCreateTableIfNotExistedStatement(LakeTableCreateInfo lakeTableCreateInfo) {
        this.lakeTableCreateInfo = lakeTableCreateInfo;
    }

    public LakeTableCreateInfo getLakeTableCreateInfo() {
        return lakeTableCreateInfo;
    }
}
