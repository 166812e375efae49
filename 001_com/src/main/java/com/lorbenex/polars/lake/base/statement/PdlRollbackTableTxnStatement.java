/*
 * Statement carrying the one table transaction id it refers to, stored unchecked.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlRollbackTableTxnStatement extends PdlStatement {
    private final String tableTxnId;

    public PdlRollbackTableTxnStatement(String tableTxnId) {
        this.tableTxnId = tableTxnId;
    }

    public String getTableTxnId() {
        return tableTxnId;
    }
}
