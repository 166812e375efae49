/*
 * Fans out every transaction table status event to an ordered list of listeners, acting as one
 * composite listener. The list is seeded at construction with one listener from each supplier in
 * the static defaultCreator list, and addTransactionTableStatusListener appends more. Each hook
 * calls the same hook on every listener in insertion order with the arguments unchanged. Nothing
 * catches errors, so an exception from one listener ends the loop and later listeners do not get
 * that event.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionTableListenerManager implements TransactionTableStatusListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionTableListenerManager.class);
    /**
     * Shared by all instances; a supplier added here only affects managers constructed afterwards,
     * since each constructor calls every supplier once.
     */
    public static List<Supplier<TransactionTableStatusListener>> defaultCreator = new ArrayList<>();
    /**
     * Listeners in call order: the default-created ones first, then those added later.
     */
    private final List<TransactionTableStatusListener> all = new ArrayList<>();

    public TransactionTableListenerManager() {
        // Each supplier is called once per manager, so managers share listener instances only if a
        // supplier returns the same object.
        defaultCreator.forEach(s -> all.add(s.get()));

    }

    @Override
    public void init(Transaction transaction) {
        // Passes the same transaction to each listener; listeners added after this call are not
        // initialized by it.
        for (TransactionTableStatusListener t : all) {
            t.init(transaction);
        }
    }

    /**
     * An appended listener receives only events dispatched after it is added; no earlier hook,
     * including init, is replayed.
     */
    public void addTransactionTableStatusListener(TransactionTableStatusListener listener) {
        all.add(listener);
    }

    @Override
    public void createTableHook(@NotNull SchemaIdentity schemaIdentity, @NotNull SnapTable table) {
        for (TransactionTableStatusListener t : all) {
            t.createTableHook(schemaIdentity, table);
        }
    }

    @Override
    public void loadPersistTableViewHook(@NotNull SchemaIdentity schemaIdentity, @NotNull SnapTable table) {
        for (TransactionTableStatusListener t : all) {
            t.loadPersistTableViewHook(schemaIdentity, table);
        }
    }

    @Override
    public void dropTableHook(@NotNull SchemaIdentity schemaIdentity, Table table) {
        for (TransactionTableStatusListener t : all) {
            t.dropTableHook(schemaIdentity, table);
        }
    }

    @Override
    public void dropSnapTableHook(@NotNull SchemaIdentity schemaIdentity, SnapTable table) {
        for (TransactionTableStatusListener t : all) {
            t.dropSnapTableHook(schemaIdentity, table);
        }
    }

    /**
     * All ten arguments go unchanged to each listener, including the maps and the list, so a
     * listener that modifies them changes what later listeners see.
     */
    @Override
    public void alterTableHook(@NotNull SchemaIdentity schemaIdentity, @NotNull SnapTable freshTable, @NotNull String tableName, long dependVersion, @NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames, @NotNull Map<Integer, Column> addColumns, @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertAccessoryColumns, @NotNull List<String> dropColumns, TransactionTableStatus.DataVersionMode mode) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.alterTableHook(schemaIdentity, freshTable, tableName, dependVersion, modifyTableName, modifyColumnNames, addColumns, insertAccessoryColumns, dropColumns, mode);
        }
    }

    @Override
    public void prepareTableBlockStatusHook(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, Column[] targetColumn, SnapTable currentSnapTable, int status, TransactionTableStatus.DataVersionMode mode) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.prepareTableBlockStatusHook(schemaIdentity, tableName, targetColumn, currentSnapTable, status, mode);
        }
    }

    @Override
    public void writeOverlapBlockHook(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] targetColumn, long block) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.writeOverlapBlockHook(schemaIdentity, tableName, targetColumn, block);
        }
    }

    @Override
    public void writeAppendBlockHook(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] targetColumn, long block) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.writeAppendBlockHook(schemaIdentity, tableName, targetColumn, block);
        }
    }

    @Override
    public void deleteBlockByPositionHook(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] columns, int... blockPositions) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.deleteBlockByPositionHook(schemaIdentity, tableName, columns, blockPositions);
        }
    }

    @Override
    public void deleteRowBlockHook(@NotNull SchemaIdentity identity, @NotNull String tableName, String[] columns) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.deleteRowBlockHook(identity, tableName, columns);
        }
    }

    /**
     * The commit success hooks differ only in the listener method they call; dependVersion is
     * passed on for overlap, alter and append but not for creation.
     */
    @Override
    public void commitOverlapTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.commitOverlapTableSuccessHook(schemaIdentity, fresh, dependVersion);
        }
    }

    @Override
    public void commitAlterTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.commitAlterTableSuccessHook(schemaIdentity, fresh, dependVersion);
        }
    }

    @Override
    public void commitCreationTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.commitCreationTableSuccessHook(schemaIdentity, fresh);
        }
    }

    @Override
    public void commitAppendTableSuccessHook(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.commitAppendTableSuccessHook(schemaIdentity, fresh, dependVersion);
        }
    }

    @Override
    public void rollbackHook() {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.rollbackHook();
        }
    }

    @Override
    public void bindTableHook(@NotNull SchemaIdentity schemaIdentity, String tableName, String old) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.bindTableHook(schemaIdentity, tableName, old);
        }
    }

    @Override
    public void unbindTableHook(@NotNull SchemaIdentity schemaIdentity, String tableName) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.unbindTableHook(schemaIdentity, tableName);
        }
    }

    /**
     * The table-level metadata map and the per-column maps, keyed by a String, are forwarded as
     * the same objects to each listener.
     */
    @Override
    public void addTableMetaHook(@NotNull SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long expectVersion, DDLSupport.TableOperationType futureType, Map<Metadata.MetaKey, byte[]> tableMetas, Map<String, Map<Metadata.MetaKey, byte[]>> columnMetas) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.addTableMetaHook(schemaIdentity, tableIdentity, expectVersion, futureType, tableMetas, columnMetas);
        }
    }

    /**
     * Mirrors addTableMetaHook but carries only the key sets to delete instead of key-to-bytes
     * maps.
     */
    @Override
    public void deleteTableMetaHook(@NotNull SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long expectVersion, DDLSupport.TableOperationType futureType, Set<Metadata.MetaKey> tableMetas, Map<String, Set<Metadata.MetaKey>> columnMetas) {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.deleteTableMetaHook(schemaIdentity, tableIdentity, expectVersion, futureType, tableMetas, columnMetas);
        }
    }

    @Override
    public void commitHook() {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.commitHook();
        }
    }

    @Override
    public void close() {
        for (TransactionTableStatusListener statusTimeline : all) {
            statusTimeline.close();
        }
    }


}
