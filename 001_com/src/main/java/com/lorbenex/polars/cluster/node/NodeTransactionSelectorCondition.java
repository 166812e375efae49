/*
 * Worker filter keyed by a transaction id and a table space, reported as type Transaction.
 */
package com.lorbenex.polars.cluster.node;

/**
 * 选择有当前事务的node
 */
public class NodeTransactionSelectorCondition implements NodeSelectorCondition {

    private long transactionId;

    private String tableSpace;

    /**
     * Order is transaction id, then table space; NodeSelector's transaction factory takes them the
     * other way round and swaps them when calling here.
     */
    public NodeTransactionSelectorCondition(long transactionId, String tableSpace) {
        this.transactionId = transactionId;
        this.tableSpace = tableSpace;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.Transaction;
    }
}
