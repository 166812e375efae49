/*
 * Contract for registering transactions by connection and removing them one at a time or a whole
 * connection at once. Each removed transaction is passed to a consumer.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Optional;
import java.util.function.Consumer;

public interface TableTransactionManager {

    TableTransaction createTxn(String connectionId, TableIdentifier tableIdentifier);

    Optional<TableTransaction> getTransaction(String transactionId);

    Optional<Iterable<TableTransaction>> getAllTransactionByConnectionId(String connectionId);

    void removeConnectionAndTransaction(String connectionId, Consumer<TableTransaction> consumer);

    default void removeConnectionAndRollbackTransaction(String connectionId) {
        // Rolls back every transaction of the connection as it is removed.
        removeConnectionAndTransaction(connectionId, TableTransaction::rollback);
    }

    Optional<TableTransaction> removeTransaction(String transactionId, Consumer<TableTransaction> consumer);

    default Optional<TableTransaction> removeTransactionAndRollback(String transactionId) {
        // Empty when the id is unknown; otherwise the rolled-back transaction.
        return removeTransaction(transactionId, TableTransaction::rollback);
    }
}
