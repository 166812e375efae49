/*
 * Statement carrying the one table transaction id it refers to, stored unchecked.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlCommitTableTxnStatement extends PdlStatement {
    private final String tableTxnId;

    public PdlCommitTableTxnStatement(String tableTxnId) {
        this.tableTxnId = tableTxnId;
    }

    public String getTableTxnId() {
        return tableTxnId;
    }
}
