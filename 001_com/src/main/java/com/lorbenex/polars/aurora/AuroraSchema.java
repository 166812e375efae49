/*
 * Adapts one AuroraSpace to the generic schema contract. Every support object it hands out works
 * against that same space. Table creation and dropping in the DDL callbacks pass straight to the
 * space. The storage creator turns a snap table into an AuroraStorage by looking the table up in
 * the space by name. The table-metadata-source and snap-table-metadata accessors throw
 * UnsupportedOperationException, and supportedMetadata reports false to match.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.log.LogEntry;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.AlterTableStatement;
import com.lorbenex.polars.model.commands.BindTableStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.CustomSnapTableStatement;
import com.lorbenex.polars.model.commands.DeleteSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.DropBlockIdsStatement;
import com.lorbenex.polars.model.commands.DropSnapTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdMapStatement;
import com.lorbenex.polars.model.commands.InsertBlockIdStatement;
import com.lorbenex.polars.model.commands.PrepareTableBlockStatement;
import com.lorbenex.polars.model.commands.UnbindTableStatement;
import com.lorbenex.polars.model.commands.UpdateBlockIdStatement;
import com.lorbenex.polars.schema.DefaultSchema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.SimpleSchema;
import com.lorbenex.polars.schema.StorageCreatorManager;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.utils.TableCommitResult;
import com.lorbenex.polars.utils.TransactionCommitResult;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Aurora schema
 */
public class AuroraSchema extends DefaultSchema {

    /**
     * Constant type identity that getSchemaType returns for every Aurora schema, so callers can
     * tell this schema kind apart from other DefaultSchema subclasses.
     */
    public final static SchemaTypeIdentity AURORA_SCHEMA_TYPE = SchemaTypeIdentity.create("AuroraType", "85f74db3-b0c6-4a2b-a871-57e0674bb406");

    /**
     * The one space behind this schema; the table manager, DDL callbacks and storage creator built
     * below all read and change this object, so they always see the same tables.
     */
    private final AuroraSpace auroraSpace;

    public AuroraSchema(AuroraSpace auroraSpace, SchemaIdentity name, SchemaResource resource, SchemaDescription description) {
        super(name, resource, description);
        this.auroraSpace = auroraSpace;
    }

    public AuroraSpace getAuroraSpace() {
        return auroraSpace;
    }

    @Override
    public SchemaTypeIdentity getSchemaType() {
        return AURORA_SCHEMA_TYPE;
    }

    @Override
    public SchemaTableManager getTableManager() {
        // Builds a new wrapper on each call around the space's TableMetaManager; the wrapper holds
        // no copy, so it reflects tables the space has created or deleted since.
        return new SimpleSchema.TableMetaWrapper(auroraSpace.getTableMetaManager());
    }

    @Override
    public DDLSupport getDDL() {
        return new DDLSupport() {

            @Override
            public void commitTableInternal(SchemaIdentity current, @NotNull Transaction transaction, TableCommitResult tableResult, SpaceCenter spaceCenter, TransactionTableStatus.TableView tableView) {

            }


            @Override
            public void rollbackTxn(Transaction transaction, OperationSequenceNumber operationSequenceNumber, boolean rollbackLog, TransactionCommitResult transactionCommitResult) {

            }

            @Override
            public void alterTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, AlterTableStatement statement, boolean synchronize) {

            }

            @Override
            public void dropTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, DropTableStatement statement, StatementContext context, boolean synchronize) {
                // Only the table name of the identifier is used. The space removes the table from
                // its cache, its table meta manager, its file registry and the meta store. A name
                // the space cannot find changes nothing.
                TableIdentifier drop = statement.getTableIdentifier();
                auroraSpace.deleteTable(drop.getTableName());
            }

            @Override
            public void dropSnapTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, DropSnapTableStatement statement, boolean synchronize) {

            }

            @Override
            public void unbindTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, UnbindTableStatement statement, boolean synchronize) {

            }

            @Override
            public void bindTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, BindTableStatement statement, boolean synchronize) {

            }

            @Override
            public void createTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, CreateTableStatement statement, boolean synchronize) {
                // The whole snap definition goes to the space. It throws
                // TableAlreadyExistsException when the name is already cached or can be loaded
                // from stored metadata, and IllegalStateException when the meta manager rejects
                // the new table.
                SnapTable created = statement.getSnapTableDefinition();
                auroraSpace.createTable(created);
            }

            @Override
            public void customSnapTable(Transaction transaction, OperationSequenceNumber operationSequenceNumber, CustomSnapTableStatement customSnapTableStatement, boolean synchronize) {

            }

            @Override
            public void addSnapTableMeta(Transaction transaction, OperationSequenceNumber operationSequenceNumber, AddSnapTableMetaStatement statement, boolean synchronize) {

            }

            @Override
            public void deleteSnapTableMeta(Transaction transaction, OperationSequenceNumber operationSequenceNumber, DeleteSnapTableMetaStatement statement, boolean synchronize) {

            }
        };
    }

    @Override
    public StorageCreatorManager getStorageCreatorManager() {
        return new StorageCreatorManager() {
            @Override public Optional<Storage> create(SnapTable snapTable) {
                // The lookup is by table name, and getTable may load the table from stored
                // metadata on first use. The result is empty when the space lacks the snap entry,
                // the file or the config record, and then no Storage is created.
                Optional<AuroraTable> auroraSpaceTable = auroraSpace.getTable(snapTable.name);
                return auroraSpaceTable.map(AuroraStorage::new);
            }
        };
    }

    @Override
    public DMLSupport getDML() {
        return new DMLSupport() {
            @Override public void prepareWrite(@NotNull Transaction transaction, OperationSequenceNumber operationSequenceNumber, PrepareTableBlockStatement statement) {

            }

            @Override public void insert(Transaction transaction, OperationSequenceNumber operationSequenceNumber, InsertBlockIdStatement statement, boolean synchronize) {

            }

            @Override public void insert(Transaction transaction, OperationSequenceNumber operationSequenceNumber, InsertBlockIdMapStatement statement, boolean synchronize) {

            }

            @Override public void update(Transaction transaction, OperationSequenceNumber operationSequenceNumber, UpdateBlockIdStatement statement, boolean synchronize) {

            }

            @Override public void delete(Transaction transaction, OperationSequenceNumber operationSequenceNumber, DropBlockIdsStatement statement, boolean synchronize) {

            }

            @Override public void truncate(Transaction transaction, OperationSequenceNumber operationSequenceNumber, LogEntry entry, boolean synchronize) {

            }
        };
    }

    @Override
    public TableMetaSourceManager getTableMetaSourceManager() {
        throw new UnsupportedOperationException("Aurora schema ");
    }

    @Override
    public boolean supportedMetadata() {
        // Returns false, which matches getTableMetaSourceManager and getSnapTableMetadataManager
        // both throwing UnsupportedOperationException; check this flag before calling either of
        // them.
        return false;
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        throw new UnsupportedOperationException("Aurora schema ");
    }
}
