/*
 * Holds a transaction id, with 0 meaning no transaction and -1 meaning automatic transaction.
 */
package com.lorbenex.polars.model;

public class TxnContext {
    public final long transactionId;
    public static final long AUTOTRANSACTION_ID = -1L;
    public static final long NOTRANSACTION_ID = 0L;
    /**
     * Shared instances for the two special ids, so callers need not build them.
     */
    public static final TxnContext NO_TRANSACTION = new TxnContext(0L);
    public static final TxnContext AUTO_TXN = new TxnContext(-1L);

    public TxnContext(long transactionId) {
        this.transactionId = transactionId;
    }

    public String toString() {
        return "TransactionContext{transactionId=" + this.transactionId + "}";
    }
}
