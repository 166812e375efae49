/*
 * Keeps one metadata view per table inside a transaction, layered over a persistent metadata
 * manager, and writes those views back when the transaction commits. Head views of transient
 * tables live in metaViews, and views of persisted versions are loaded lazily into persistViews.
 * Add or delete requests for tables that do not exist yet are queued per table as FutureMetadata
 * and replayed onto a builder whenever metadata is read or committed. commit(schema, fresh) stores
 * one transient table's head view clipped to the fresh table, while commit() writes every
 * persisted view and then clears both view maps. Reads that find no view fall back to the
 * persistent manager.
 */
package com.lorbenex.polars.core.meta.view;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.LimitSnapTableMetadataManager;
import com.lorbenex.polars.core.meta.Metadata.MetaKey;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maintains a separate metadata view for each table within a transaction
 * and stores the metadata when the transaction commits.
 */
public class TransactionSnapTableMetadataStatus implements SnapTableMetadataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionSnapTableMetadataStatus.class);

    /**
     * Backing store for reads without a view and for every write; the constructor casts its
     * argument, so anything that is not a LimitSnapTableMetadataManager fails with
     * ClassCastException.
     */
    private final LimitSnapTableMetadataManager persistManager;

    //Each Table in Each Transaction, Maintain a View
    private final Map<SnapTableIdentity, MetadataView> metaViews = new ConcurrentHashMap<>();
    //If the metadata is not available then the persistent data is read.
    private final Map<SnapTableIdentity, MetadataView> persistViews = new ConcurrentHashMap<>();
    /**
     * Keyed by TableIdentity rather than SnapTableIdentity, so queued operations are found for
     * whichever snapshot version of the table is later read or committed.
     */
    private final Map<TableIdentity, FutureMetadata> tableFutureMetadata = new ConcurrentHashMap<>();
    private final Transaction transaction;
    /**
     * Taken only in createEmpty here; the other methods rely on the concurrent maps alone.
     */
    private final Lock lock = new ReentrantLock();

    public TransactionSnapTableMetadataStatus(SnapTableMetadataManager persistManager, Transaction transaction) {
        this.persistManager = (LimitSnapTableMetadataManager) persistManager;
        this.transaction = transaction;
    }

    public void createEmpty(SnapTable creationTable) {
        // Only a freshly created table at version 0 may get an empty view; any other version fails
        // the state check before the lock is taken.
        Preconditions.checkState(creationTable.version == 0L);
        // put replaces any view already stored for the same snapshot identity, so a re-created
        // table starts again from an empty base.
        lock.lock();
        try {
            //Ensure that when a table is created, a metadata view is generated!
            metaViews.put(SnapTableIdentity.create(creationTable), MetadataView.createEmptyBase(creationTable));
        } finally {
            lock.unlock();
        }
    }



    @NotNull
    public static <T> Map<Column, T> convertColumnMap(Map<String, T> columnMetas, SnapTable snapTable) {
        // Strict form: every column name must exist in the table, or the argument check fails.
        return convertColumnMap(columnMetas, snapTable, true);
    }

    @NotNull
    public static <T> Map<Column, T> convertColumnMap(Map<String, T> columnMetas, SnapTable snapTable, boolean check) {
        // Builds a new map keyed by resolved Column objects; with check false, unknown names are
        // dropped silently, e.g. {"a":x,"zz":y} on a table with only column a gives {a:x}. An
        // empty input gives an empty map.
        Map<Column, T> columnObjMetas = new HashMap<>();
        columnMetas.forEach((s, metaKeyMap) -> {
            Optional<Column> column = snapTable.getColumn(s);
            if (check) {
                Preconditions.checkArgument(column.isPresent(), "The column:[%s] not exist in table:[%s]", s, SnapTableIdentity.create(snapTable));
            }
            column.ifPresent(c -> columnObjMetas.put(c, metaKeyMap));
        });
        return columnObjMetas;
    }

    public Optional<FutureMetadata> getFutureMetadata(TableIdentity tableIdentity) {
        // Empty when no operation has been queued for this table in the transaction.
        return Optional.ofNullable(tableFutureMetadata.get(tableIdentity));
    }

    //region[Table Level Metadata Manipulation]
    public void addTableMeta(@NotNull SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long expectVersion, DDLSupport.TableOperationType futureType, Map<MetaKey, byte[]> tableMetas, Map<String, Map<MetaKey, byte[]>> columnMetas) {
        // A non-null futureType means the table is not created yet, so the schema and
        // expectVersion are not used and the change is only queued.
        if (futureType != null) {
            //Adding metadata to tables that have not been created yet will result in this situation.
            tableFutureMetadata.computeIfAbsent(tableIdentity, new Function<TableIdentity, FutureMetadata>() {
                                @Override
                                public FutureMetadata apply(TableIdentity tableIdentity) {
                                    return new FutureMetadata();
                                }
                            })
                    .add(tableMetas, columnMetas);
        } else {
            // Resolves exactly the expected version; if that version does not exist, the argument
            // check fails and no view is created or changed.
            Optional<SnapTable> optionalSnapTable = transaction.getSpecificPersistSnapTable(schemaIdentity, tableIdentity, expectVersion);
            Preconditions.checkArgument(optionalSnapTable.isPresent(), "the table:[%s] not exist", tableIdentity);
            SnapTable targetSnapTable = optionalSnapTable.get();
            // For a transient table this returns the head's view from metaViews; otherwise it
            // returns the cached or newly loaded persisted view.
            MetadataView metadataView = ensureView(schemaIdentity, targetSnapTable);
            //Adding general metadata to the table
            metadataView.add(targetSnapTable, tableMetas, convertColumnMap(columnMetas, targetSnapTable));
        }
    }

    public void deleteTableMeta(@NotNull SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long expectVersion, DDLSupport.TableOperationType futureType, Set<MetaKey> tableMetas, Map<String, Set<MetaKey>> columnMetas) {
        // Same split as addTableMeta: a pending table only queues the deletion, while an existing
        // version must resolve or the call fails.
        if (futureType != null) {
            //Deleting metadata for a table that has not yet been created.
            tableFutureMetadata.computeIfAbsent(tableIdentity, new Function<TableIdentity, FutureMetadata>() {
                        @Override
                        public FutureMetadata apply(TableIdentity tableIdentity) {
                            return new FutureMetadata();
                        }
                    })
                    .delete(tableMetas, columnMetas);
        } else {
            Optional<SnapTable> optionalSnapTable = transaction.getSpecificPersistSnapTable(schemaIdentity, tableIdentity, expectVersion);
            Preconditions.checkArgument(optionalSnapTable.isPresent(), "the table:[%s] not exist", tableIdentity);
            SnapTable currentSnapTable = optionalSnapTable.get();
            MetadataView metadataView = ensureView(schemaIdentity, currentSnapTable);
            Optional<SnapTable> targetSnap = transaction.getSpecificPersistSnapTable(schemaIdentity, tableIdentity, expectVersion);
            Preconditions.checkArgument(targetSnap.isPresent(), "The table:[%s(%s)] not exist", tableIdentity, expectVersion);
            SnapTable snapTable = targetSnap.get();
            // Column names are resolved with checking on, so an unknown column fails the call
            // before anything is deleted from the view.
            Map<Column, Set<MetaKey>> columnSetMap = convertColumnMap(columnMetas, snapTable);
            //Delete table and column level metadata
            metadataView.delete(currentSnapTable, tableMetas, columnSetMap);
        }
    }

    /**
     * The head view is read with a plain get, so it must already exist (made by createEmpty or
     * loadMetadataViewHead); if it does not, the result is null. Non-transient tables get a
     * persisted view, loaded on first use.
     */
    public MetadataView ensureView(@NotNull SchemaIdentity schemaIdentity, SnapTable currentSnapTable) {
        //A transient table uses the view of its head, otherwise the persisted view is used.
        Optional<SnapTable> headIfTransientView = transaction.getTableStatus().getHeadIfTransientView(schemaIdentity, SnapTableIdentity.create(currentSnapTable));
        if (headIfTransientView.isPresent()) {
            return metaViews.get(SnapTableIdentity.create(headIfTransientView.get()));
        } else {
            return loadPersistMetadata(schemaIdentity, currentSnapTable);
        }
    }

    public MetadataView loadMetadataViewHead(@NotNull SchemaIdentity schemaIdentity, SnapTable persist) {
        // Base metadata comes from this class's own getTableBaseMeta, which looks at views and
        // queued operations before the persistent manager; without any metadata the view starts
        // empty.
        return metaViews.computeIfAbsent(SnapTableIdentity.create(persist), snapTableIdentity -> {
            Optional<SnapTableMetadata> tableBaseMeta = getTableBaseMeta(SnapTableIdentity.create(persist));
            return tableBaseMeta
                    .map(snapTableMetadata -> MetadataView.create(snapTableMetadata, persist))
                    .orElseGet(() -> MetadataView.createEmptyBase(persist));
        });
    }

    public MetadataView loadPersistMetadata(@NotNull SchemaIdentity schemaIdentity, SnapTable persist) {
        // Reads the persistent manager directly, bypassing the views; the view is cached per
        // snapshot identity, so later edits accumulate on the same instance until commit() clears
        // the map.
        return persistViews.computeIfAbsent(SnapTableIdentity.create(persist), snapTableIdentity -> {
            Optional<SnapTableMetadata> tableBaseMeta = persistManager.getTableBaseMeta(SnapTableIdentity.create(persist));
            return tableBaseMeta
                    .map(snapTableMetadata -> MetadataView.create(snapTableMetadata, persist))
                    .orElseGet(() -> MetadataView.createEmptyBase(persist));
        });
    }
    //endregion

    /**
     * When the table is submitted to persistence, the corresponding metadata is updated.
     */
    public void commit(SchemaIdentity schemaIdentity, SnapTable fresh) {
        SnapTableIdentity snapTableIdentity = SnapTableIdentity.create(fresh);
        // Only transient tables are handled here; persisted views are written in bulk by commit().
        if (transaction.getTableStatus().isTransientView(schemaIdentity, snapTableIdentity)) {
            // The head identity picks the view; the result is still stored under the fresh table's
            // own identity.
            SnapTableIdentity rootId = convertIfTransient(schemaIdentity, snapTableIdentity);
            Optional<Pair<SnapTableIdentity, SnapTableMetadata.Builder>> metaBuilder = getMetadataBuilder(schemaIdentity, rootId);
            if (metaBuilder.isPresent()) {
                Pair<SnapTableIdentity, SnapTableMetadata.Builder> snapTableIdentityBuilderPair = metaBuilder.get();
                SnapTableMetadata.Builder metadataBuilder = snapTableIdentityBuilderPair.getValue();
                // clip(fresh) trims the builder to the fresh table before it is built; when the
                // head has no view, nothing is stored.
                persistManager.storeTableBaseMeta(snapTableIdentity, metadataBuilder.clip(fresh).build());
            }
        }
    }


    /**
     * Bulk submission of in-memory persistent storage metadata.
     */
    public void commit() {
        Map<SnapTableIdentity, SnapTableMetadata.Builder> allBuilder = getAllPersistBuilder();
        allBuilder.forEach(new BiConsumer<SnapTableIdentity, SnapTableMetadata.Builder>() {
            @Override
            public void accept(SnapTableIdentity snapTableIdentity, SnapTableMetadata.Builder builder) {
                // Existing metadata is removed before the new value is stored, so the entry is
                // replaced rather than merged.
                persistManager.remove(snapTableIdentity);
                persistManager.storeTableBaseMeta(snapTableIdentity, builder.build());
            }
        });
        // Both view maps are cleared after writing, so any later read reloads from the persistent
        // manager.
        metaViews.clear();
        persistViews.clear();
    }

    public SnapTableIdentity convertIfTransient(SchemaIdentity schemaIdentity, SnapTableIdentity tableIdentity) {
        Optional<SnapTable> headIfTransientView = transaction.getTableStatus().getHeadIfTransientView(schemaIdentity, tableIdentity);
        // Returns the head's identity for a transient table, and the input unchanged otherwise.
        return headIfTransientView.map(SnapTableIdentity::create).orElse(tableIdentity);
    }


    public Optional<SnapTableMetadata> getViewMetadata(SchemaIdentity schemaIdentity, SnapTableIdentity specific) {
        // A persisted view under the exact identity wins; only if none exists is the identity
        // mapped to its head and looked up in metaViews.
        MetadataView value = persistViews.get(specific);
        if (value == null) {
            specific = convertIfTransient(schemaIdentity, specific);
            value = metaViews.get(specific);
        }
        if (value != null) {
            FutureMetadata futureMetadata = tableFutureMetadata.get(TableIdentity.create(specific));
            if (futureMetadata != null) {
                // Queued operations are replayed against the latest table with this name, so
                // column names are resolved against its current columns, and names it lacks are
                // dropped.
                Optional<SnapTable> specificSnapTable = transaction.getLatestTableByTableName(schemaIdentity, specific.name);
                Preconditions.checkArgument(specificSnapTable.isPresent(), "the table:[%s] not exist", specific.name);
                SnapTableMetadata.Builder builder = value.getMetadataBuilder();
                return Optional.ofNullable(futureMetadata.accept(specificSnapTable.get(),builder).build());
            }else {
                return Optional.of(value.getMetadata());
            }
        }
        // Empty when neither map holds a view, which makes getTableBaseMeta fall back to the
        // persistent manager.
        return Optional.empty();
    }


    public Optional<Pair<SnapTableIdentity, SnapTableMetadata.Builder>> getMetadataBuilder(SchemaIdentity schemaIdentity, SnapTableIdentity rootId) {
        // Looks only at head views; persisted views are gathered by getAllPersistBuilder instead.
        MetadataView value = metaViews.get(rootId);
        if (value != null) {
            FutureMetadata futureMetadata = tableFutureMetadata.get(TableIdentity.create(rootId));
            if (futureMetadata != null) {
                //Retrieve the table that needs to be committed.
                SnapTable specificSnapTable = transaction.getLatestTableByUuid(schemaIdentity,rootId.uuid);
                SnapTableMetadata.Builder builder = value.getMetadataBuilder();
                return Optional.of(Pair.create(rootId, futureMetadata.accept(specificSnapTable,builder)));
            }else {
                return Optional.of(Pair.create(rootId, value.getMetadataBuilder()));
            }
        }
        return Optional.empty();
    }

    public Map<SnapTableIdentity, SnapTableMetadata.Builder> getAllPersistBuilder() {
        Map<SnapTableIdentity, SnapTableMetadata.Builder> r = new HashMap<>();
        // Builds one builder per persisted view, with queued operations for the same table applied
        // on top.
        persistViews.forEach(new BiConsumer<SnapTableIdentity, MetadataView>() {
            @Override
            public void accept(SnapTableIdentity snapTableIdentity, MetadataView metadataView) {
                FutureMetadata futureMetadata = tableFutureMetadata.get(TableIdentity.create(snapTableIdentity));
                if (futureMetadata != null) {
                    // The schema is found from the snapshot identity's schema name, since no
                    // schema is passed in.
                    Optional<SnapTable> specificSnapTable = transaction.getLatestTableByTableName(transaction.getSchemaIdentity0(snapTableIdentity.schemaName), snapTableIdentity.name);
                    Preconditions.checkArgument(specificSnapTable.isPresent(), "the table:[%s] not exist", snapTableIdentity.name);
                    SnapTableMetadata.Builder builder = metadataView.getMetadataBuilder();
                    r.put(snapTableIdentity, futureMetadata.accept(specificSnapTable.get(), builder));
                } else {
                    r.put(snapTableIdentity, metadataView.getMetadataBuilder());
                }
            }
        });

        return r;
    }


    /**
     * Records add and delete operations as closures and replays them in insertion order onto a
     * builder once the final table is known; column names are resolved only at replay time,
     * without checking.
     */
    public static class FutureMetadata {

        /**
         * Copy-on-write, so accept iterates over a snapshot even while new operations are being
         * appended.
         */
        private final List<FutureMetadataOperationItem> items = new CopyOnWriteArrayList<>();

        /**
         * @param tableMetas      Table level metadata information
         * @param columnMetas     Field-level metadata information
         */
        public void add(Map<MetaKey, byte[]> tableMetas, Map<String, Map<MetaKey, byte[]>> columnMetas) {
            FutureMetadataOperationItem item = (builder, finalSnapTable) -> {
                // Resolution happens on each replay, so the same queued operation can map to
                // different columns for different table versions.
                Map<Column, Map<MetaKey, byte[]>> columnMapMap = convertColumnMap(columnMetas, finalSnapTable, false);
                return MetadataOperationItems.addMetasFunction(tableMetas, columnMapMap).apply(builder);
            };
            items.add(item);
        }

        public void delete(Set<MetaKey> tableMetas, Map<String, Set<MetaKey>> columnMetas) {
            FutureMetadataOperationItem item = (builder, finalSnapTable) -> {
                Map<Column, Set<MetaKey>> columnSetMap = convertColumnMap(columnMetas, finalSnapTable, false);
                return MetadataOperationItems.deleteMetasFunction(tableMetas, columnSetMap).apply(builder);
            };
            items.add(item);
        }

        public SnapTableMetadata.Builder accept(SnapTable snapTable, SnapTableMetadata.Builder builder) {
            // The value returned by each item is discarded; the builder that was passed in is the
            // one returned.
            items.forEach(futureMetadataOperationItem -> futureMetadataOperationItem.accept(builder, snapTable));
            return builder;
        }


    }

    /**
     * A single queued change that takes the builder and the table whose columns are used to
     * resolve names.
     */
    public interface FutureMetadataOperationItem {

        SnapTableMetadata.Builder accept(SnapTableMetadata.Builder builder, SnapTable snapTable);

    }

    @Override
    public Optional<SnapTableMetadata> getTableBaseMeta(SnapTableIdentity snapTableIdentity) {
        // The schema is found from the identity's schema name, then the views take precedence over
        // stored metadata.
        SchemaIdentity schemaIdentity = transaction.getSchemaIdentity0(snapTableIdentity.schemaName);
        Optional<SnapTableMetadata> metaData = getViewMetadata(schemaIdentity, snapTableIdentity);
        if (!metaData.isPresent()) {
            return persistManager.getTableBaseMeta(snapTableIdentity);
        }
        return metaData;
    }

    /**
     * Writes go straight to the persistent manager, so a cached view for the same identity is not
     * updated by this call.
     */
    @Override
    public void storeTableBaseMeta(SnapTableIdentity snapTableIdentity, SnapTableMetadata metadata) {
        persistManager.storeTableBaseMeta(snapTableIdentity, metadata);
    }

    @Override
    public void remove(SnapTableIdentity snapTableIdentity) {
        // Removes stored metadata only; views held for this transaction stay as they are.
        persistManager.remove(snapTableIdentity);
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Export and import work on the persistent manager and ignore this transaction's views.
        persistManager.executeExport(context, parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        persistManager.executeImport(context, parameterManager);
    }
}
