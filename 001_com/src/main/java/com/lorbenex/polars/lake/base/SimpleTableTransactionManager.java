/*
 * Creates table transactions and tracks them both by transaction id and by connection id. It loads
 * each Iceberg table from the catalog named by the table-space name. Creation and both removal
 * paths run under one ReentrantLock, so the two maps change together. Lookups read the concurrent
 * maps without the lock. Each new transaction sends its commit and rollback events to the
 * manager's event consumer, which also gets a begin event when the transaction is created.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.lake.LakeBeginTxnEvent;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.apache.iceberg.Table;
import org.apache.iceberg.Transaction;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableTransactionManager implements TableTransactionManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableTransactionManager.class);
    /**
     * Transaction id to its transaction and owning connection id, so removeTransaction can find
     * the right connection set.
     */
    private final Map<String, TransactionInfo> transactionMap = new ConcurrentHashMap<>();

    /**
     * Connection id to the set of its open transactions; the sets are concurrent so callers can
     * iterate them outside the lock.
     */
    private final Map<String, Set<TableTransaction>> connectionMap = new ConcurrentHashMap<>();

    /**
     * Guards the compound updates that touch both maps at once.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Receives begin events directly and each transaction's commit and rollback events.
     */
    private final Consumer<Event> eventConsumer;
    private CatalogManager catalogManager;

    public SimpleTableTransactionManager(CatalogManager catalogManager) {
        // Without a consumer, all events are discarded.
        this(catalogManager, e -> {
        });
    }

    public SimpleTableTransactionManager(CatalogManager catalogManager, Consumer<Event> eventConsumer) {
        this.catalogManager = catalogManager;
        this.eventConsumer = eventConsumer;
    }

    @Override
    public TableTransaction createTxn(String connectionId, TableIdentifier tableIdentifier) {
        // The table-space name selects the catalog; an unknown name fails before any table is
        // loaded.
        Optional<Catalog> catalog = catalogManager.getCatalog(tableIdentifier.getTableSpaceName());
        if (!catalog.isPresent()) {
            throw new IllegalArgumentException("Can't find catalog : " + tableIdentifier.getTableSpaceName());
        }
        // The schema name becomes a one-level namespace: space "lake", schema "sales", table
        // "orders" loads sales.orders from catalog "lake".
        org.apache.iceberg.catalog.TableIdentifier icebergTableIdentify = org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(tableIdentifier.getSchemaName()), tableIdentifier.getTableName());
        Table table = catalog.get().loadTable(icebergTableIdentify);
        // The table is loaded and the Iceberg transaction started before the lock is taken, so
        // only map updates run under it.
        Transaction transaction = table.newTransaction();
        Preconditions.checkNotNull(table, "Can't find table : " + tableIdentifier);
        lock.lock();
        try {
            Set<TableTransaction> transactions = connectionMap.get(connectionId);
            // The first transaction on a connection creates that connection's set.
            if (transactions == null) {
                transactions = Collections.newSetFromMap(new ConcurrentHashMap<>());
                connectionMap.put(connectionId, transactions);
            }
            // A random UUID is the transaction id, so ids do not clash across connections.
            SimpleTableTransaction simpleTransaction = new SimpleTableTransaction(UUID.randomUUID().toString(), connectionId, icebergTableIdentify, table, transaction, catalog.get());
            simpleTransaction.addLakeEventConsumer(eventConsumer::accept);
            transactions.add(simpleTransaction);
            transactionMap.put(simpleTransaction.transactionId(), new TransactionInfo(connectionId, simpleTransaction));

            LOGGER.info("Create TableTransaction success, TableTransaction info is : {connectionId:{} transactionId:{}}", connectionId, simpleTransaction.transactionId());
            // The begin event is sent only after the transaction is in both maps, so lookups by
            // its id already succeed.
            eventConsumer.accept(new LakeBeginTxnEvent(simpleTransaction.transactionId(), Event.SourceActor.LAKE_SPACE));
            return simpleTransaction;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<Iterable<TableTransaction>> getAllTransactionByConnectionId(String connectionId) {
        // Returns the live set, not a copy; an unknown connection gives an empty Optional.
        return Optional.ofNullable(connectionMap.get(connectionId));
    }

    @Override
    public Optional<TableTransaction> getTransaction(String transactionId) {
        TransactionInfo transactionInfo = transactionMap.get(transactionId);
        if (transactionInfo != null) {
            return Optional.ofNullable(transactionInfo.getTransaction());
        }
        return Optional.empty();
    }

    @Override
    public void removeConnectionAndTransaction(String connectionId, Consumer<TableTransaction> consumer) {
        lock.lock();
        try {
            Set<TableTransaction> transactions = connectionMap.remove(connectionId);
            if (transactions != null) {
                LOGGER.info("TableTransaction manager start remove connection, connection id : {}", connectionId);
                for (TableTransaction tableTransaction : transactions) {
                    // 从事务map中找到事务，并删除
                    transactionMap.remove(tableTransaction.transactionId());
                    consumer.accept(tableTransaction);
                    LOGGER.info("In remove connection process, remove TableTransaction success, TableTransaction info is : {connectionId:{} transactionId:{}}", connectionId, tableTransaction.transactionId());

                }
                LOGGER.info("TableTransaction manager remove connection success, connection id : {}", connectionId);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<TableTransaction> removeTransaction(String transactionId, Consumer<TableTransaction> consumer) {
        lock.lock();
        try {
            TransactionInfo removeTransaction = transactionMap.remove(transactionId);
            if (removeTransaction != null) {
                Set<TableTransaction> transactions = connectionMap.get(removeTransaction.getConnectionId());
                Preconditions.checkArgument(transactions != null, "Connector map can't find connectionId:%s transactionId:%s", removeTransaction.getConnectionId(), transactionId);
                Preconditions.checkArgument(transactions.remove(removeTransaction.getTransaction()), "Can't find appender in connect set, TableTransaction info:{connectionId:%s transactionId:%s}", removeTransaction.getConnectionId(), transactionId);
                consumer.accept(removeTransaction.getTransaction());

                LOGGER.info("Remove TableTransaction success, TableTransaction info is : {connectionId:{} transactionId:{}}", removeTransaction.getConnectionId(), removeTransaction.getTransaction().transactionId());

                return Optional.ofNullable(removeTransaction.transaction);
            }
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Pairs a transaction with its connection id so removal can reach the matching connection set.
     */
    private class TransactionInfo {
        private final String connectionId;
        private final TableTransaction transaction;

        public TransactionInfo(String connectionId, TableTransaction transaction) {
            this.connectionId = connectionId;
            this.transaction = transaction;
        }

        public String getConnectionId() {
            return connectionId;
        }

        public TableTransaction getTransaction() {
            return transaction;
        }
    }
}
