/*
 * Buffers change records per source transaction until that transaction ends, then hands the whole
 * transaction to a consumer. dispatch opens a transaction through the subclass factory the first
 * time its id is seen and appends each record. commit removes it, passes it to the consumer and
 * closes it, while rollback removes and closes it without delivery. Open transactions are kept in
 * the order of their first record, which is what getEarliestTransaction relies on.
 */
package com.fr.dp.integration.transaction;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

public abstract class EventRecordDispatcher<P, T extends Serializable> {


    /**
     * Insertion order equals the order in which each transaction's first record arrived; the map
     * is a plain LinkedHashMap, so calls need a single thread or outside locking.
     */
    private final LinkedHashMap<String, RealtimeTransaction<P,T>> transactionEventRecordMap = new LinkedHashMap<>();

    private final Consumer<RealtimeTransaction<P,T>> recordConsumer;

    public EventRecordDispatcher(Consumer<RealtimeTransaction<P,T>> recordConsumer){
        this.recordConsumer = recordConsumer;
    }

    public void dispatch(String transactionId, T record, P point) {
        // The factory runs only for an unseen id, so the start point is that of the first record,
        // while the end point set below moves forward with every record.
        RealtimeTransaction<P,T> realtimeTransaction =
                transactionEventRecordMap.computeIfAbsent(
                        transactionId,
                        e -> newRealtimeTransaction(transactionId, point)
                );
        realtimeTransaction.addRecord(record);
        realtimeTransaction.setTransactionEndPoint(point);
    }

    public void commit(String transactionId){
        RealtimeTransaction<P,T> realtimeTransaction = transactionEventRecordMap.remove(transactionId);
        // An unknown or already finished id is ignored and the consumer is not called.
        if (realtimeTransaction == null){
            return;
        }
        // Closing in finally releases the transaction's storage even when the consumer throws;
        // that exception still reaches the caller.
        try {
            recordConsumer.accept(realtimeTransaction);
        }finally {
            realtimeTransaction.close();
        }
    }

    public void rollback(String transactionId){
        RealtimeTransaction<P,T> realtimeTransaction = transactionEventRecordMap.remove(transactionId);
        if (realtimeTransaction != null){
            realtimeTransaction.close();
        }
    }


    public RealtimeTransaction<P,T> getEarliestTransaction(){
        // Returns null when nothing is open; otherwise the open transaction whose first record
        // arrived earliest.
        return transactionEventRecordMap.isEmpty() ? null : transactionEventRecordMap.values().iterator().next();
    }

    public RealtimeTransaction<P,T> getTransaction(String transactionId){
        return transactionEventRecordMap.get(transactionId);
    }

    public void close(){
        // Closes every open transaction but leaves them in the map.
        transactionEventRecordMap.values().forEach(RealtimeTransaction::close);
    }

    public abstract RealtimeTransaction<P,T> newRealtimeTransaction(String transactionId, P transactionStartPoint);


}
