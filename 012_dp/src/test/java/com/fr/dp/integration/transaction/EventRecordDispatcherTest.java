/*
 * Dispatches one record to a transaction of EventRecordDispatcher and then rolls it back. The
 * transaction factory is overridden so each transaction logs its id when closed. Rollback must
 * close the buffered transaction exactly once.
 */
package com.fr.dp.integration.transaction;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Records of a source transaction are buffered until it commits or rolls back.
 */
class EventRecordDispatcherTest {

    @Test
    void rollbackReleasesTheBufferedTransaction() {
        List<String> closed = new ArrayList<>();
        // The callback given to the constructor does nothing.
        EventRecordDispatcher<Long, String> dispatcher = new EventRecordDispatcher<Long, String>(transaction -> {
        }) {
            // Transactions come from this factory, so each close call adds its id to the list.
            @Override
            public RealtimeTransaction<Long, String> newRealtimeTransaction(String transactionId, Long transactionStartPoint) {
                return new RealtimeTransactionImpl<Long, String>(transactionId, transactionStartPoint) {
                    @Override
                    public void close() {
                        closed.add(transactionId);
                    }
                };
            }
        };
        // One record, insert, under transaction tx1 at start point 1.
        dispatcher.dispatch("tx1", "insert", 1L);

        dispatcher.rollback("tx1");

        // One close, for tx1 only.
        assertEquals(List.of("tx1"), closed);
    }
}
