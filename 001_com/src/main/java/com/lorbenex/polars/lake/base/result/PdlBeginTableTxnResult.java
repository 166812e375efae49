/*
 * Result holding a table transaction id; the field is not final, but no method here changes it.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlBeginTableTxnResult extends PdlStatementResult {
    private String tableTxnId;

    public PdlBeginTableTxnResult(String tableTxnId) {
        this.tableTxnId = tableTxnId;
    }

    public String getTableTxnId() {
        return tableTxnId;
    }
}
