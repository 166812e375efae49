/*
 * Static request handlers for a metadata service. Most public methods take the DBManagerService
 * and a protobuf request, then resolve the table space (a SpaceCenter), schema, table or
 * transaction that the request names. Each one then either reads metadata back as a protobuf, or
 * builds a Statement and runs it through ProbeTxnUtils or a ProbeTransaction. Statement results
 * pass through Server2Proto.transformStatementResult, so callers get an InfoResponse.
 * Transaction-scoped calls look up a Transaction by its id inside the named table space, so the id
 * returned by beginTransaction must come back with the same table space name until commit or
 * rollback. Other handlers cover dictionaries and dictionary mappings, task status and
 * cancellation, memory figures, and schema and snapshot-table metadata moved as byte arrays
 * through export and import.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.AlterTableProto;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.DropSchemaInfoProto;
import com.lorbenex.polars.api.proto.IdProto;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.LoadSchemaInfoProto;
import com.lorbenex.polars.api.proto.NameProto;
import com.lorbenex.polars.api.proto.ReadOnlyTableProto;
import com.lorbenex.polars.api.proto.ResourceInfoProto;
import com.lorbenex.polars.api.proto.ResourceSpaceNameProto;
import com.lorbenex.polars.api.proto.ResourceSpaceProto;
import com.lorbenex.polars.api.proto.SchemaDescListProto;
import com.lorbenex.polars.api.proto.SchemaDescProto;
import com.lorbenex.polars.api.proto.SchemaDescriptionProto;
import com.lorbenex.polars.api.proto.SchemaNameProto;
import com.lorbenex.polars.api.proto.SchemaTableNameProto;
import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.api.proto.SnapTableOptionalProto;
import com.lorbenex.polars.api.proto.SnapTableProto;
import com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto;
import com.lorbenex.polars.api.proto.TableDetailInfoProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableMetaProto;
import com.lorbenex.polars.api.proto.TableSpaceNameProto;
import com.lorbenex.polars.api.proto.TableSpaceProto;
import com.lorbenex.polars.api.proto.TableSpaceUuidProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.UnloadSchemaInfoProto;
import com.lorbenex.polars.block.operator.DirectDataColumnConverter;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.DictionaryMappingUtil;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.TaskState;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.model.commands.AlterTableStatement;
import com.lorbenex.polars.model.commands.DeleteSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.server.worker.DictionaryMappingRequestProto;
import com.lorbenex.polars.server.worker.DictionaryMappingResponseData;
import com.lorbenex.polars.server.worker.DictionaryRequestProto;
import com.lorbenex.polars.server.worker.DictionaryResponseType;
import com.lorbenex.polars.space.ResourceSpace;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.tools.Proto2ParameterManager;
import com.lorbenex.polars.sun.DataCollectorExportContext;
import com.lorbenex.polars.sun.SunContextEncoderDecoder;
import com.lorbenex.polars.sun.SunTools;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.ProbeTxnUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds only static methods and declares no fields, so each call works solely on the manager and
 * request it is given and shares no state between calls.
 */
public class MetaServiceUtils {
    /**
     * Walks the schema iterator of the named table space and gathers each schema's description
     * name into a HashSet. Duplicate names therefore collapse to one entry, and the returned
     * collection has no defined order. An unknown table space raises a RuntimeException before any
     * schema is read.
     */
    public static Collection<String> getSchemaNames(DBManagerService MANAGER, String tableSpace) throws Exception {
        SpaceCenter tableSpaceManager = MANAGER.getTableSpace(tableSpace);
        if (tableSpaceManager == null) {
            throw new RuntimeException(String.format("tablespace [%s] not exists", tableSpace));
        }
        // The iterator is drained completely; an empty table space yields an empty set, not an
        // error.
        Iterator<Schema> schemas = tableSpaceManager.getSchemaManagerService().getSchemas();
        Set<String> schemaNames = new HashSet<>();
        while (schemas.hasNext()) {
            schemaNames.add(schemas.next().getDescription().getSchemaName());
        }

        return schemaNames;

    }

    /**
     * Two-step lookup. A missing table space and a missing schema each raise a RuntimeException
     * naming the missing part. Otherwise it returns exactly what the schema's table manager
     * reports from getTableNames0.
     */
    public static Collection<String> getTableNames(DBManagerService MANAGER, String tableSpace, String schemaSpace) throws Exception {
        SpaceCenter tableSpaceManager = MANAGER.getTableSpace(tableSpace);
        if (tableSpaceManager == null) {
            throw new RuntimeException(String.format("tablespace [%s] not exists", tableSpace));
        }
        // The schema is looked up by the schemaSpace argument inside the space already resolved,
        // so the same schema name in another table space is not considered.
        Optional<Schema> schema = tableSpaceManager.getSchema(schemaSpace);
        if (!schema.isPresent()) {
            throw new RuntimeException(String.format("schemaSpace [%s] not exists", schemaSpace));
        }
        return schema.get().getTableManager().getTableNames0();

    }

    /**
     * Converts the request's type through SpaceType.valueOf and lets ProbeTxnUtils ensure the
     * table space exists. The statement result is then wrapped as an InfoResponse.
     */
    public static InfoResponse ensureTableSpace(DBManagerService MANAGER, TableSpaceProto request) throws Throwable {
        StatementResult statementResult = ProbeTxnUtils.ensureTableSpace(MANAGER, request.getName(), SpaceType.valueOf(request.getType()));
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * Passes the request's name, memory capacity, created timestamp, task size and uuid unchanged
     * to ProbeTxnUtils. getResourceSpace later reads these same fields back from the space's info
     * entry.
     */
    public static InfoResponse createResourceSpace(DBManagerService MANAGER, ResourceSpaceProto request) throws Throwable {
        StatementResult statementResult = ProbeTxnUtils.createResourceSpace(MANAGER, request.getSpaceName(), request.getMemoryCapacity(),
                request.getCreatedTimestamp(), request.getTaskSize(), request.getUuid());
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * Reads a resource space back as the same proto shape that createResourceSpace accepts. Name
     * and uuid come from the space itself; timestamp, memory capacity and task size come from its
     * info entry. An unknown name fails the checkArgument precondition with the name in the
     * message.
     */
    public static ResourceSpaceProto getResourceSpace(DBManagerService manager, ResourceSpaceNameProto request) throws Throwable {
        Optional<ResourceSpace> resourceSpace = manager.getResourceSpaceManager().getResourceSpace(request.getSpaceName());
        Preconditions.checkArgument(resourceSpace.isPresent(), "Can't find resource space : " + request.getSpaceName());
        ResourceSpace space = resourceSpace.get();
        return ResourceSpaceProto.newBuilder().setSpaceName(space.getSpaceName()).setCreatedTimestamp(space.getInfoEntry().getCreatedTimestamp()).setMemoryCapacity(space.getInfoEntry().getMemoryCapacity()).setUuid(space.getUuid()).setTaskSize(space.getInfoEntry().getTaskSize()).build();
    }

    /**
     * Deletes the resource space by name through ProbeTxnUtils and reports the statement result.
     */
    public static InfoResponse deleteResourceSpace(DBManagerService manager, ResourceSpaceNameProto request) throws Throwable {
        StatementResult statementResult = ProbeTxnUtils.deleteResourceSpace(manager, request.getSpaceName());
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * Only the request's name is used; its type field plays no part in deletion.
     */
    public static InfoResponse deleteTableSpace(DBManagerService MANAGER, TableSpaceProto request) throws Throwable {
        StatementResult statementResult = ProbeTxnUtils.deleteTableSpace(MANAGER, request.getName());
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * The TableInfoProto is converted into the server's snapshot-table form by
     * Proto2Server.transformSnapTable before the create-table statement runs.
     */
    public static InfoResponse createTable(DBManagerService MANAGER, TableInfoProto tableInfo) throws Throwable {
        StatementResult statementResult = ProbeTxnUtils.createTable(MANAGER, Proto2Server.transformSnapTable(tableInfo));
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * Converts the request's column changes into server objects and settles which table version
     * the change applies to. It then builds one AlterTableStatement and runs it inside the
     * caller's transaction. Renaming, inserted columns, inserted accessory columns, dropped column
     * names and the modify-column map all travel in that single statement.
     */
    public static InfoResponse alterTable(DBManagerService manager, AlterTableRequest request) throws Throwable {
        // Both maps keep the integer keys of the request's maps unchanged; only the values are
        // converted.
        Map<Integer, Column> insertColumns = new HashMap<>();
        Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns = new HashMap<>();
        AlterTableProto alterTableProto = request.getAlterTableInfo();
        long txnId = request.getTransaction().getId();
        // Each proto column value is converted with Proto2Server.transformColumn and stored under
        // its original key.
        alterTableProto.getInsertColumnsMap().forEach((key, value) -> {
            Column column = insertColumns.put(key, Proto2Server.transformColumn(value));
        });
        // Accessory columns use a transformColumn overload that yields an AccessoryColumnDesc,
        // kept under the request's key.
        alterTableProto.getInsertAccessoryColumnsMap().forEach((key, value) -> {
            AccessoryColumn.AccessoryColumnDesc desc = addAccessoryColumns.put(key, Proto2Server.transformColumn(value));
        });
        long version = alterTableProto.getVersion();
        String tableSpace = alterTableProto.getTableSpace();
        String schemaName = alterTableProto.getSchemaName();
        String tableName = alterTableProto.getTableName();
        // A version of zero or less means the latest snapshot visible to the transaction. For
        // example, a request with version 0 against a table whose latest snapshot in transaction
        // txnId has version 7 is altered as version 7. A positive version such as 5 is used as
        // given.
        if (version <= 0) {
            Optional<SnapTable> latestSnapTable = ProbeTxnUtils.getLatestSnapTable(manager, TableIdentifier.create(tableSpace, schemaName, tableName), txnId);
            // The lookup runs in the request's transaction, so a table created earlier in the same
            // uncommitted transaction is found here.
            if (!latestSnapTable.isPresent()) {
                throw new TableDoesNotExistException("Table:[" + tableSpace + "." + tableName + "]");
            }
            version = latestSnapTable.get().version;
        }
        // The drop-column list is copied into a fresh ArrayList before it is handed to the
        // statement. The modify-column map and new name are passed straight from the proto.
        AlterTableStatement alterTableName = Statements.createAlterTable(tableSpace, schemaName, tableName, alterTableProto.getNewName(), insertColumns, addAccessoryColumns, new ArrayList<>(alterTableProto.getDropColumnNamesList()), alterTableProto.getModifyColumnNamesMap(), version);
        // Runs under the table space and transaction id taken from the request, not under a
        // transaction opened here.
        StatementResult statementResult = ProbeTxnUtils.run(manager, tableSpace, alterTableName, txnId);
        return Server2Proto.transformStatementResult(statementResult);

    }

    /**
     * MetadataUtils.trans builds the statement from the whole request. It runs in the table space
     * and transaction id carried in the request's transaction field.
     */
    public static InfoResponse addTableMeta(DBManagerService manager, AddTableMetaRequest request) throws Throwable {
        Statement statement = MetadataUtils.trans(manager, request);
        StatementResult statementResult = ProbeTxnUtils.run(manager, request.getTransaction().getTableSpace(), statement, request.getTransaction().getId());
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * Reads one metadata attribute, either for a table or for one of its columns, at a given
     * snapshot version inside a transaction. The snapshot is found first, and its uuid together
     * with the requested version locates the base metadata record. The answer has three shapes: an
     * empty proto when no metadata record exists, contains=true with the bytes when the key is
     * found, and contains=false when the record exists but lacks the key.
     */
    public static TableMetaProto getTableMeta(DBManagerService manager, TableMetaQueryRequest request) throws Throwable {
        TransactionProto transaction = request.getTransaction();
        // The transaction is looked up by id within the request's table space, so the same id
        // under another table space refers to a different transaction.
        Transaction txn = manager.getTableSpace(transaction.getTableSpace()).getTxn(transaction.getId());
        // The version is matched exactly, with no fallback to the latest snapshot. If that version
        // does not exist in the transaction, TableDoesNotExistException is raised.
        Optional<SnapTable> table = txn.getSpecificSnapTable(TableIdentifier.create(txn.getTableSpaceName(), request.getSchemaName(), request.getTableName()), request.getVersion());
        if (!table.isPresent()) {
            throw new TableDoesNotExistException("Table:[" + transaction.getTableSpace() + "." + request.getTableName() + "]");
        }
        // The metadata identity is built from the transaction's table space, the table name, the
        // uuid of the snapshot just found and the requested version.
        Optional<SnapTableMetadata> tableBaseMeta = txn.getSnapTableMetadataManager().getTableBaseMeta(SnapTableIdentity.create(transaction.getTableSpace(), request.getTableName(), table.get().uuid, request.getVersion()));

        if (!tableBaseMeta.isPresent()) {
            //返回空的表格元数据
            return TableMetaProto.newBuilder().build();
        }
        //如果设置了列名，则获取列元数据
        if (request.getHasColName()) {
            // The column must exist in this snapshot version; otherwise the precondition fails,
            // naming the column and table.
            Preconditions.checkArgument(table.get().getColumn(request.getColName()).isPresent(), "The column:[%s] not exist in table:[%s]", request.getColName(), request.getTableName());
            // The request key is converted with MetadataUtils.convertKey before the lookup, and
            // the same conversion is used for the table-level branch and for deleteTableMeta.
            Optional<byte[]> data = tableBaseMeta.get().getColumnAttrBytes(table.get().getColumn(request.getColName()).get(), MetadataUtils.convertKey(request.getKey()));
            // The found bytes are copied into a ByteString.
            return data.map(e -> TableMetaProto.newBuilder().setContains(true).setData(ByteString.copyFrom(e)).build()).orElseGet(() -> TableMetaProto.newBuilder().setContains(false).build());
        } else {
            // Without a column name, the key is looked up among table-level attributes of the same
            // metadata record.
            Optional<byte[]> data = tableBaseMeta.get().getTableAttrBytes(MetadataUtils.convertKey(request.getKey()));
            return data.map(e -> TableMetaProto.newBuilder().setContains(true).setData(ByteString.copyFrom(e)).build()).orElseGet(() -> TableMetaProto.newBuilder().setContains(false).build());
        }
    }

    /**
     * Checks first that the snapshot exists at the requested version in the transaction, so a
     * missing table fails with TableDoesNotExistException before any statement is built. It then
     * runs a delete statement for the converted key at that version, in the caller's transaction.
     */
    public static InfoResponse deleteTableMeta(DBManagerService manager, TableMetaQueryRequest request) throws Throwable {
        TransactionProto transaction = request.getTransaction();
        Transaction txn = manager.getTableSpace(transaction.getTableSpace()).getTxn(transaction.getId());

        if (!txn.getSpecificSnapTable(TableIdentifier.create(txn.getTableSpaceName(), request.getSchemaName(), request.getTableName()), request.getVersion()).isPresent()) {
            throw new TableDoesNotExistException("Table:[" + transaction.getTableSpace() + "." + request.getTableName() + "]");
        }
        DeleteSnapTableMetaStatement statement = Statements.deleteTableDataMeta(transaction.getTableSpace(), request.getSchemaName(), request.getTableName(), request.getVersion(), MetadataUtils.convertKey(request.getKey()));
        StatementResult statementResult = ProbeTxnUtils.run(manager, transaction.getTableSpace(), statement, transaction.getId());
        return Server2Proto.transformStatementResult(statementResult);
    }


    /**
     * Loads one dictionary by numeric id from the table space's dictionary center. The result
     * comes back as a one-column block whose single field is named "dic" and typed with the
     * column's own field type. Row count is the dictionary column's rowSize. An unknown id raises
     * IllegalStateException with the id.
     */
    public static BlockProto getDictionary(DBManagerService manager, DictionaryRequestProto request) throws Throwable {
        String tableSpace = request.getTableSpace().getName();
        long id = request.getId().getId();
        Optional<DataColumn> columnOptional = manager.getTableSpace(tableSpace).getDictionaryCenter().load(DictionaryId.create(id));
        if (columnOptional.isPresent()) {
            DataColumn dataColumn = columnOptional.get();
            return API2Proto.transformBlock(new SimpleBlock(dataColumn.rowSize(), new FieldType[]{dataColumn.getFieldType()}, new String[]{"dic"}, new DataColumn[]{dataColumn}));
        }
        throw new IllegalStateException("The dictionary id:" + id + " does not exist");
    }

    /**
     * Works on dictionary mappings between a column of a left table and a column of a right table,
     * which may be in different table spaces. Both tables are resolved at their latest snapshot
     * visible to the one transaction id in the request, and each space's dictionary center
     * supplies the dictionary id for its column. QUERY returns an already stored left-to-right
     * mapping as a block. GENERATE loads both dictionaries, computes and stores mappings in both
     * directions, then returns an INFO response.
     */
    public static DictionaryMappingResponseData createDictionaryMapping(DBManagerService manager, DictionaryMappingRequestProto request) throws Exception {
        SpaceCenter leftSpaceCenter = manager.getTableSpace(request.getLeftTableInfo().getTableSpace());
        // The same transaction id is used to look up both tables and both transactions, one in
        // each table space.
        Optional<SnapTable> snapTable = ProbeTxnUtils.getLatestSnapTable(manager, TableIdentifier.create(request.getLeftTableInfo().getTableSpace(), request.getLeftTableInfo().getSchemaName(), request.getLeftTableInfo().getTableName()), request.getTransaction().getId());
        SpaceCenter rightSpaceCenter = manager.getTableSpace(request.getRightTableInfo().getTableSpace());
        Optional<SnapTable> rightSnapTable = ProbeTxnUtils.getLatestSnapTable(manager, TableIdentifier.create(request.getRightTableInfo().getTableSpace(), request.getRightTableInfo().getSchemaName(), request.getRightTableInfo().getTableName()), request.getTransaction().getId());
        // Checks fail in this order: a missing table, then a missing column, then a missing
        // dictionary id; each raises its own exception.
        if (snapTable.isPresent() && rightSnapTable.isPresent()) {
            SnapTable leftSnapTable = snapTable.get();
            Optional<Column> column = leftSnapTable.getColumn(request.getLeftColumnName());
            Optional<Column> rightColumn = rightSnapTable.get().getColumn(request.getRightColumnName());
            if (column.isPresent() && rightColumn.isPresent()) {
                // Each dictionary id is resolved against its own space's transaction, snapshot
                // table and column.
                Optional<DictionaryId> dictionaryId = leftSpaceCenter.getDictionaryCenter().get(leftSpaceCenter.getTxn(request.getTransaction().getId()), leftSnapTable, column.get());
                Optional<DictionaryId> rightDictionaryId = rightSpaceCenter.getDictionaryCenter().get(rightSpaceCenter.getTxn(request.getTransaction().getId()), rightSnapTable.get(), rightColumn.get());
                if (dictionaryId.isPresent() && rightDictionaryId.isPresent()) {
                    // Only the left space's writable store is used, for both reading and storing
                    // mappings, whichever spaces the tables live in.
                    DictionaryStoreWritable dictionaryStore = leftSpaceCenter.getDictionaryCenter().getDictionaryManager().getWritableStore();
                    switch (request.getType()) {
                        case QUERY:
                            // QUERY reads the mapping stored under the ordered pair (left id,
                            // right id); if nothing is stored for that pair, a RuntimeException is
                            // raised.
                            DataColumn dictionaryBlock = dictionaryStore.getDictionaryMapping(dictionaryId.get(), rightDictionaryId.get()).orElseThrow(() -> new RuntimeException("not found dictionaryMapping"));
                            // The mapping column is wrapped in a SimpleBlock sized by its own
                            // rowSize and serialized with API2Proto.transformBlock.
                            return DictionaryMappingResponseData.newBuilder()
                                    .setType(DictionaryResponseType.BLOCK)
                                    .setBlockResponse(API2Proto.transformBlock(new SimpleBlock(dictionaryBlock.rowSize(), new DataColumn[]{dictionaryBlock})))
                                    .build();
                        case GENERATE:
                            // GENERATE loads the actual dictionary contents, not just their ids,
                            // since the mapping is computed from the values.
                            Optional<DataColumn> leftDictionary = leftSpaceCenter.getDictionaryCenter().load(dictionaryId.get());
                            Optional<DataColumn> rightDictionary = rightSpaceCenter.getDictionaryCenter().load(rightDictionaryId.get());
                            if (leftDictionary.isPresent() && rightDictionary.isPresent()) {
                                // Two mappings are stored, one per direction, and each is
                                // generated with its source dictionary as the first argument. A
                                // later QUERY on the same store can then read the pair in either
                                // order.
                                dictionaryStore.storeMapping(dictionaryId.get(), rightDictionaryId.get(), DictionaryMappingUtil.generatorDicMapping(leftDictionary.get(), rightDictionary.get()));
                                dictionaryStore.storeMapping(rightDictionaryId.get(), dictionaryId.get(), DictionaryMappingUtil.generatorDicMapping(rightDictionary.get(), leftDictionary.get()));
                                // The desc field joins the two sequence id strings with an
                                // underscore, left first; for sequence ids "12" and "40" it reads
                                // "12_40".
                                return DictionaryMappingResponseData.newBuilder()
                                        .setType(DictionaryResponseType.INFO)
                                        .setInfo(InfoResponse.newBuilder().setInfo("success")
                                                .setDesc(dictionaryId.get().getSequenceIdStr() + "_" + rightDictionaryId.get().getSequenceIdStr())
                                                .build()).build();
                            } else {
                                throw new RuntimeException("left column dictionary or right column not exist");
                            }
                        default:
                            // Any request type other than QUERY and GENERATE raises a
                            // RuntimeException naming the type.
                            throw new RuntimeException("can not deal with the dictionaryRequestType: " + request.getType());
                    }
                } else {
                    throw new RuntimeException("left column dictionaryId or right column dictionaryId not exist");
                }
            } else {
                throw new RuntimeException("left column or right column not exist");
            }
        } else {
            // The message names both table names, but only the transaction's table space, even
            // when the two tables are in different spaces.
            throw new TableDoesNotExistException(String
                    .format("not found table %s or %s in tablespace %s ",
                            request.getLeftTableInfo().getTableName(),
                            request.getRightTableInfo().getTableName(),
                            request.getTransaction().getTableSpace()));
        }

    }


    /**
     * Returns the order column for a dictionary id from the table space's read-only dictionary
     * store, as a one-column block named "dicOrder". A missing order column raises
     * IllegalStateException.
     */
    public static BlockProto getDictionaryOrder(DBManagerService manager, DictionaryRequestProto request) throws Throwable {
        String tableSpace = request.getTableSpace().getName();
        long id = request.getId().getId();
        Optional<DataColumn> columnOptional = manager.getTableSpace(tableSpace).getDictionaryCenter().getReadOnlyDictionaryStore().getOrder(DictionaryId.create(id));
        if (columnOptional.isPresent()) {
            DataColumn dataColumn = columnOptional.get();
            // A direct column is converted first, by visiting its data type with a
            // DirectDataColumnConverter, so the block is always built from the converted column.
            if (dataColumn.isDirect()) {
                dataColumn = dataColumn.getDataType().accept(new DirectDataColumnConverter(), dataColumn);
            }
            return API2Proto.transformBlock(new SimpleBlock(dataColumn.rowSize(), new FieldType[]{dataColumn.getFieldType()}, new String[]{"dicOrder"}, new DataColumn[]{dataColumn}));
        }
        throw new IllegalStateException("The dictionary id:" + id + " does not exist");
    }


    /**
     * Deletes by table space, schema and table name through ProbeTxnUtils, without a caller
     * transaction id.
     */
    public static InfoResponse deleteTable(DBManagerService MANAGER, TableInfoProto tableInfo) throws Throwable {
        StatementResult statementResult = ProbeTxnUtils.deleteTable(MANAGER, tableInfo.getTableSpace(), tableInfo.getSchemaName(), tableInfo.getTableName());
        return Server2Proto.transformStatementResult(statementResult);
    }

    /**
     * Reads the latest snapshot of a table outside any transaction and converts it to the detailed
     * table proto. A missing table space raises IllegalStateException; a missing table raises
     * TableDoesNotExistException.
     */
    @Deprecated
    public static TableDetailInfoProto getTableInfo(DBManagerService MANAGER, TableInfoProto tableInfo) throws TableDoesNotExistException {
        SpaceCenter space = MANAGER.getTableSpace(tableInfo.getTableSpace());
        if (space != null) {
            Optional<Table> table = space.getTable(TableIdentifier.create(tableInfo.getTableSpace(), tableInfo.getSchemaName(), tableInfo.getTableName()));
            if (table.isPresent()) {
                return Server2Proto.transformDetailTableInfo(table.get().getLatestSnap());
            } else {
                throw new TableDoesNotExistException(String.format("Meta server:not found table:[%s.%s]", tableInfo.getTableSpace(), tableInfo.getTableName()));
            }
        }
        throw new IllegalStateException("找不到 TableSpace " + tableInfo.getTableSpace());
    }

    /**
     * Like getTableInfo, it reads the latest snapshot outside a transaction, but it checks the
     * schema first and reports a missing table as isEmpty=true instead of throwing. A missing
     * table space still raises IllegalStateException, and a missing schema raises
     * IllegalArgumentException.
     */
    public static TableDetailInfoOptionalProto getTableInfoOptional(DBManagerService MANAGER, TableInfoProto tableInfo) {
        SpaceCenter space = MANAGER.getTableSpace(tableInfo.getTableSpace());
        if(null == space){
            throw new IllegalStateException("Can't find table space : " + tableInfo.getTableSpace());
        }
        Optional<Schema> schema = space.getSchema(tableInfo.getSchemaName());
        if(! schema.isPresent()){
            throw new IllegalArgumentException(String.format("Can't find schema:%s in table space:%s",tableInfo.getSchemaName(),tableInfo.getTableSpace()));
        }
        Optional<Table> table = space.getTable(TableIdentifier.create(tableInfo.getTableSpace(), tableInfo.getSchemaName(), tableInfo.getTableName()));
        // The detailed table info is filled in only when the table is present; an absent table
        // sets only the isEmpty flag.
        return table.map(value -> TableDetailInfoOptionalProto.newBuilder().setIsEmpty(false).setTableDetailInfo(Server2Proto.transformDetailTableInfo(value.getLatestSnap())).build()).orElseGet(() -> TableDetailInfoOptionalProto.newBuilder().setIsEmpty(true).build());
    }

    /**
     * Picks the task registry by the node's cluster role. The master uses the MasterTaskManager,
     * read from an Optional with get(), so it must be present on a master. Other nodes use the
     * default pool of the TaskPoolManager.
     */
    public static TaskInfoProto getTask(TaskIdentityProto proto, DBManagerService dbManagerService) {
        if (dbManagerService.getPolarsCenter().getClusterManager().isMaster()) {
            return getTask(proto, dbManagerService.getPolarsCenter().getCommonServiceManager().getMasterTaskManager().get());
        } else {
            return getTask(proto, dbManagerService.getPolarsCenter().getCommonServiceManager().getTaskPoolManager());
        }
    }

    /**
     * Searches active tasks first and inactive ones second, both in the default pool. A task found
     * either way reports its converted state and name with taskExist=true. A name found in neither
     * list returns taskExist=false and echoes the requested name, without raising an error.
     */
    private static TaskInfoProto getTask(TaskIdentityProto proto, TaskPoolManager taskPoolManager) {
        String taskName = proto.getTaskName();
        // Active is checked before inactive, so if a name appears in both lists, the active task's
        // state is the one reported.
        Optional<Task> task = taskPoolManager.getDefaultPool().getActiveByName(taskName);
        if (task.isPresent()) {
            return TaskInfoProto.newBuilder().setTaskExist(true).setState(covert(task.get().getTaskState())).setTaskName(task.get().getName()).build();
        } else {
            task = taskPoolManager.getDefaultPool().getInactiveByName(taskName);
            if (task.isPresent()) {
                return TaskInfoProto.newBuilder().setTaskExist(true).setState(covert(task.get().getTaskState())).setTaskName(task.get().getName()).build();
            } else {
                return TaskInfoProto.newBuilder().setTaskExist(false).setTaskName(taskName).build();
            }
        }
    }

    /**
     * Uses the same active-then-inactive search as the pool overload, but against the master's
     * registry. The built proto carries only state and name, and a name found in neither list
     * raises IllegalArgumentException instead of returning a not-found record.
     */
    private static TaskInfoProto getTask(TaskIdentityProto proto, MasterTaskManager taskPoolManager) {
        String taskName = proto.getTaskName();
        Optional<Task> task = taskPoolManager.getActiveByName(taskName);
        if (task.isPresent()) {
            return TaskInfoProto.newBuilder().setState(covert(task.get().getTaskState())).setTaskName(task.get().getName()).build();
        } else {
            task = taskPoolManager.getInactiveByName(taskName);
            if (task.isPresent()) {
                return TaskInfoProto.newBuilder().setState(covert(task.get().getTaskState())).setTaskName(task.get().getName()).build();
            } else {
                throw new IllegalArgumentException("Task:" + taskName + " does not exist or maybe terminated");
            }
        }
    }

    /**
     * Opens a ProbeTransaction on the schema's table space and runs the create-schema statement
     * through executeAutoThrown. The schema type name and properties map are passed as they are.
     * The success message is built only after that call returns.
     */
    public static InfoResponse createSchema(DBManagerService MANAGER, SchemaDescriptionProto schemaDescriptionProto) {
        Probe probe = Probe.create(MANAGER);
        ProbeTransaction transaction = probe.begin(schemaDescriptionProto.getTableSpaceName());
        transaction.executeAutoThrown(Statements.createSchemaStatement(schemaDescriptionProto.getTableSpaceName(), schemaDescriptionProto.getSchemaName(), schemaDescriptionProto.getSchemaTypeName(), schemaDescriptionProto.getPropertiesMap()));
        InfoResponse.Builder builder = InfoResponse.newBuilder();
        return builder.setInfo("create schema:" + schemaDescriptionProto.getSchemaName() + " successfully").build();
    }

    /**
     * Same pattern as createSchema, with a drop-schema statement for the named schema.
     */
    public static InfoResponse dropSchema(DBManagerService MANAGER, DropSchemaInfoProto dropSchemaInfoProto) {
        Probe probe = Probe.create(MANAGER);
        ProbeTransaction transaction = probe.begin(dropSchemaInfoProto.getTableSpaceName());
        transaction.executeAutoThrown(Statements.dropSchema(dropSchemaInfoProto.getTableSpaceName(), dropSchemaInfoProto.getSchemaName()));
        InfoResponse.Builder builder = InfoResponse.newBuilder();
        return builder.setInfo("Drop schema:" + dropSchemaInfoProto.getSchemaName() + " successfully").build();
    }

    /**
     * Same pattern again, with an unload-schema statement.
     */
    public static InfoResponse unloadSchema(DBManagerService MANAGER, UnloadSchemaInfoProto unloadSchemaInfoProto) {
        Probe probe = Probe.create(MANAGER);
        ProbeTransaction transaction = probe.begin(unloadSchemaInfoProto.getTableSpaceName());
        transaction.executeAutoThrown(Statements.unloadSchema(unloadSchemaInfoProto.getTableSpaceName(), unloadSchemaInfoProto.getSchemaName()));
        InfoResponse.Builder builder = InfoResponse.newBuilder();
        return builder.setInfo("Unload schema:" + unloadSchemaInfoProto.getSchemaName() + " successfully").build();
    }

    /**
     * Copies a schema from one table space to another through ProbeTxnUtils.loadSchema.
     * ProbeTxnUtils.throwException then checks the result before the success message, which names
     * source space, schema and target space, is built.
     */
    public static InfoResponse loadSchema(DBManagerService MANAGER, LoadSchemaInfoProto loadSchemaInfoProto) {
        StatementResult statementResult = ProbeTxnUtils.loadSchema(MANAGER, loadSchemaInfoProto.getFromTableSpaceName(), loadSchemaInfoProto.getToTableSpace(), loadSchemaInfoProto.getSchemaName());
        ProbeTxnUtils.throwException(statementResult);
        InfoResponse.Builder builder = InfoResponse.newBuilder();
        return builder.setInfo("Load schema:" + loadSchemaInfoProto.getFromTableSpaceName() + "." + loadSchemaInfoProto.getSchemaName() + " to " + loadSchemaInfoProto.getToTableSpace() + " successfully").build();
    }

    /**
     * Routes cancellation by cluster role. Non-master nodes cancel in the local task pool; the
     * master delegates to its MasterTaskManager, which must be present because its Optional is
     * read with get().
     */
    public static boolean cancelTask(CancelTaskInfoProto proto, DBManagerService managerService) {
        if (!managerService.getPolarsCenter().getClusterManager().isMaster()) {
            return cancelTask(proto, managerService.getPolarsCenter().getCommonServiceManager().getTaskPoolManager());
        } else {
            return cancelTaskInMaster(proto, managerService.getPolarsCenter().getCommonServiceManager().getMasterTaskManager().get());
        }
    }


    /**
     * Only an active task in the default pool can be cancelled here. It is marked through
     * needCancel with the request's info text, and the method returns true. An inactive or unknown
     * name raises IllegalArgumentException.
     */
    private static boolean cancelTask(CancelTaskInfoProto proto, TaskPoolManager taskPoolManager) {
        String taskName = proto.getTask().getTaskName();
        Optional<Task> task = taskPoolManager.getDefaultPool().getActiveByName(taskName);
        if (task.isPresent()) {
            task.get().needCancel(proto.getInfo());
            return true;
        } else {
            throw new IllegalArgumentException("Task:" + taskName + " does not exist or maybe terminated");
        }

    }

    /**
     * Hands the name and info text to the master manager and returns true. No lookup result is
     * checked at this level.
     */
    private static boolean cancelTaskInMaster(CancelTaskInfoProto proto, MasterTaskManager masterTaskManager) {
        masterTaskManager.needCancelTask(proto.getTask().getTaskName(), proto.getInfo());
        return true;
    }

    /**
     * Maps the internal TaskState to the reported TaskStateType. Several states collapse into one:
     * PLANNING, STARTING and RUNNING all report RUN, so STARTING becomes RUN. QUEUED becomes
     * QUEUE, WAITING_FOR_RESOURCES becomes WAIT and FINISHED becomes FINISH. Any state not listed
     * raises UnsupportedOperationException carrying the state's name.
     */
    public static TaskStateType covert(TaskState state) {
        switch (state) {
            case INIT:
                return TaskStateType.INIT;
            case QUEUED:
                return TaskStateType.QUEUE;
            case WAITING_FOR_RESOURCES:
                return TaskStateType.WAIT;
            case PLANNING:
            case STARTING:
            case RUNNING:
                return TaskStateType.RUN;
            case FAILED:
                return TaskStateType.FAILED;
            case FINISHED:
                return TaskStateType.FINISH;
            case CANCELLED:
                return TaskStateType.CANCELLED;
            default:
                throw new UnsupportedOperationException(state.name());
        }
    }


    /**
     * Answers one memory figure per request, read from the ResourcePlate.INSTANCE singleton. The
     * number is written into info as a decimal string, and desc is set to "success". Any other
     * resource type raises UnsupportedOperationException.
     */
    public static InfoResponse getResourceMetaInfo(DBManagerService MANAGER, ResourceInfoProto resourceInfoProto) {
        InfoResponse.Builder builder = InfoResponse.newBuilder();
        switch (resourceInfoProto.getType()) {
            case SYS_MEM:
                builder.setInfo(String.valueOf(ResourcePlate.INSTANCE.getSystemMemory()));
                builder.setDesc("success");
                return builder.build();
            case CACHE_MEM:
                builder.setInfo(String.valueOf(ResourcePlate.INSTANCE.getCacheMemory()));
                builder.setDesc("success");
                return builder.build();
            case CALCULATE_MEM:
                builder.setInfo(String.valueOf(ResourcePlate.INSTANCE.getCalculateMemory()));
                builder.setDesc("success");
                return builder.build();
            default:
                throw new UnsupportedOperationException("不支持此类型的ResourceMeta信息查询:" + resourceInfoProto.getType().toString());
        }
    }


    /**
     * Starts a transaction in the named table space and returns its id. Later calls must send this
     * id together with the same table space name to reach the same transaction.
     */
    public static IdProto beginTransaction(DBManagerService manager, NameProto request) {
        long tid = ProbeTxnUtils.beginTxn(manager, request.getName());
        return IdProto.newBuilder().setId(tid).build();
    }

    /**
     * Rolls back the transaction identified by table space and id, and reports the statement
     * result.
     */
    public static InfoResponse rollback(DBManagerService manager, TransactionProto transactionProto) throws Throwable {
        return Server2Proto.transformStatementResult(ProbeTxnUtils.rollbackTxn(manager, transactionProto.getTableSpace(), transactionProto.getId()));
    }

    /**
     * Commits the transaction identified by table space and id; commit and rollback are the two
     * ways to end a transaction from beginTransaction.
     */
    public static InfoResponse commit(DBManagerService manager, TransactionProto transactionProto) throws Throwable {
        return Server2Proto.transformStatementResult(ProbeTxnUtils.commitTxn(manager, transactionProto.getTableSpace(), transactionProto.getId()));
    }

    /**
     * Resolves the latest snapshot visible to the request's transaction and converts it to the
     * detailed table proto. A missing table raises TableDoesNotExistException.
     */
    public static TableDetailInfoProto getLatestTableDetailInTxn(DBManagerService manager, TableRequest request) throws Throwable {
        Optional<SnapTable> latestSnapTable = ProbeTxnUtils.getLatestSnapTable(manager, TableIdentifier.create(request.getTransaction().getTableSpace(), request.getSchemaName(), request.getTableName()), request.getTransaction().getId());
        if (latestSnapTable.isPresent()) {
            return Server2Proto.transformDetailTableInfo(latestSnapTable.get());
        }
        throw new TableDoesNotExistException(String.format("not found table %s in tablespace %s", request.getTableName(), request.getTransaction().getTableSpace()));
    }

    /**
     * Describes one schema outside any transaction, or returns isEmpty=true when the schema is
     * absent. Property entries with a null value are skipped, and the others are stored in config
     * as their toString forms. Name, uuid, type name and type uuid come from the schema
     * description.
     */
    public static GetSchemaDescResponse getSchemaDesc(DBManagerService manager, SchemaNameProto schemaNameProto) {
        Optional<Schema> schema = manager.getTableSpace(schemaNameProto.getTableSpaceName()).getSchema(schemaNameProto.getSchemaName());
        if (!schema.isPresent()) {
            return GetSchemaDescResponse.newBuilder().setIsEmpty(true).build();
        } else {

            SchemaDescription description = schema.get().getDescription();
            SchemaDescProto.Builder builder = SchemaDescProto.newBuilder();
            description.getProperties().forEach((k, v) -> {
                if (v != null) {
                    builder.putConfig(k.toString(), v.toString());
                }

            });
            builder.setSchemaName(description.getSchemaName()).setSchemaUuid(description.getUuid()).setTypeName(description.getSchemaType().getTypeName()).setTypeUuid(description.getSchemaType().getUuid());
            return GetSchemaDescResponse.newBuilder().setIsEmpty(false).setSchemaDesc(builder.build()).build();
        }
    }

    /**
     * Returns the table's gallery serialized to bytes as seen by the request's transaction, or
     * isEmpty=true when the transaction sees no such table.
     */
    public static ReadOnlyTableProto getTableInTxn(DBManagerService manager, TableRequest request) throws MetadataStorageManagerException {
        Optional<Table> table = ProbeTxnUtils.getTable(manager, TableIdentifier.create(request.getTransaction().getTableSpace(), request.getSchemaName(), request.getTableName()), request.getTransaction().getId());
        if (!table.isPresent()) {
            return ReadOnlyTableProto.newBuilder().setIsEmpty(true).build();
        }
        return ReadOnlyTableProto.newBuilder().setIsEmpty(false).setTableGallery(ByteString.copyFrom(table.get().getTableGallery().toByteArray())).build();
    }

    /**
     * Serializes the latest snapshot visible to the transaction into the proto's bytes. A missing
     * table raises TableDoesNotExistException rather than returning an empty proto.
     */
    public static SnapTableProto getLatestSnapTableInTxn(DBManagerService manager, TableRequest request) throws Throwable {
        Optional<SnapTable> latestSnapTable = ProbeTxnUtils.getLatestSnapTable(manager, TableIdentifier.create(request.getTransaction().getTableSpace(), request.getSchemaName(), request.getTableName()), request.getTransaction().getId());
        if (latestSnapTable.isPresent()) {
            return SnapTableProto.newBuilder().setSnapTable(ByteString.copyFrom(latestSnapTable.get().serialize())).build();
        }
        throw new TableDoesNotExistException(String.format("not found table %s in tablespace %s", request.getTableName(), request.getTransaction().getTableSpace()));
    }

    /**
     * Finds the latest snapshot by table uuid instead of name. The schema is identified by both
     * its uuid and name, and the table space and id come from the request's transaction. The
     * snapshot is serialized directly into the proto.
     */
    public static SnapTableProto getLatestSnapTableByUuidInTransaction(DBManagerService managerService, TableRequestWithTableUuid request) throws Throwable {

        return SnapTableProto.newBuilder().setSnapTable(ByteString.copyFrom(
                ProbeTxnUtils.getLatestSnapTableByUuid(managerService,
                SchemaIdentity.create(request.getSchemaIdentity().getSchemaUuid(), request.getSchemaIdentity().getSchemaName()),
                request.getTableUuid(),
                request.getTransaction().getTableSpace(),
                request.getTransaction().getId()).serialize())).build();
    }

    /**
     * An unknown transaction id raises IllegalArgumentException. Otherwise the snapshot at the
     * exact requested version is looked up, and its absence is reported through
     * transOptionalSnapTable as isPresent=false.
     */
    public static SnapTableOptionalProto getSpecificSnapTableInTransaction(DBManagerService managerService, SpecifyTableRequest request) throws Throwable {
        TableRequest tableRequest = request.getTableRequest();
        Transaction txn = managerService.getTableSpace(tableRequest.getTransaction().getTableSpace()).getTxn(tableRequest.getTransaction().getId());
        if (txn != null) {
            Optional<SnapTable> specificSnapTable = txn.getSpecificSnapTable(TableIdentifier.create(tableRequest.getTransaction().getTableSpace(), tableRequest.getSchemaName(), tableRequest.getTableName()), request.getVersion());
            return transOptionalSnapTable(specificSnapTable);

        }
        throw new IllegalArgumentException("Txn:[" + tableRequest.getTransaction().getId() + "] does not exist");
    }

    /**
     * Looks up a persisted snapshot at a given version through the transaction. The table identity
     * combines the transaction's table space, the schema name from the schema identity, and the
     * table name and uuid from the request. An unknown transaction id raises
     * IllegalArgumentException.
     */
    public static SnapTableOptionalProto getSpecificPersistSnapTableInTransaction(DBManagerService managerService, SpecifyPersistTableRequest request) throws Throwable {
        TransactionProto transaction = request.getTransaction();
        Transaction txn = managerService.getTableSpace(transaction.getTableSpace()).getTxn(transaction.getId());
        if (txn != null) {

            Optional<SnapTable> specificPersistSnapTable = txn.getSpecificPersistSnapTable(
                    SchemaIdentity.create(request.getSchemaIdentity().getSchemaUuid(), request.getSchemaIdentity().getSchemaName()),
                    TableIdentity.create(transaction.getTableSpace(), request.getSchemaIdentity().getSchemaName(),
                            request.getTableIdentity().getTableName(), request.getTableIdentity().getTableUuid()),
                    request.getVersion()
            );
            return transOptionalSnapTable(specificPersistSnapTable);
        }
        throw new IllegalArgumentException("Txn:[" + request.getTransaction().getId() + "] does not exist");
    }


    /**
     * Wraps an optional snapshot as isPresent=true with the serialized snapshot bytes, or as
     * isPresent=false with no snapshot field.
     */
    private static SnapTableOptionalProto transOptionalSnapTable(Optional<SnapTable> snapTable) {
        return snapTable.map(table -> SnapTableOptionalProto.newBuilder().setIsPresent(true).setSnapTable(SnapTableProto.newBuilder().setSnapTable(ByteString.copyFrom(table.serialize())).build()).build()).orElseGet(() -> SnapTableOptionalProto.newBuilder().setIsPresent(false).build());
    }

    /**
     * Non-transactional read that goes straight through getSchema0 and getLatestSnapTable0 to the
     * latest snapshot, then serializes it. There is no absent-table branch here, unlike
     * getLatestSnapTableInTxn.
     */
    public static SnapTableProto getLatestSnapTableInSchema(DBManagerService manager, SchemaTableNameProto schemaTableNameProto) {
        SchemaNameProto schemaNameInfo = schemaTableNameProto.getSchemaName();
        SnapTable latestSnapTable0 = manager.getTableSpace(schemaNameInfo.getTableSpaceName()).getSchema0(schemaNameInfo.getSchemaName()).getTableManager().getLatestSnapTable0(schemaTableNameProto.getTableName());
        return SnapTableProto.newBuilder().setSnapTable(ByteString.copyFrom(latestSnapTable0.serialize())).build();
    }

    /**
     * Non-transactional counterpart of getTableInTxn, reading through the schema's table manager.
     * It returns the serialized table gallery or isEmpty=true.
     */
    public static ReadOnlyTableProto getTable(DBManagerService manager, SchemaTableNameProto schemaTableNameProto) throws MetadataStorageManagerException {
        SchemaNameProto schemaNameInfo = schemaTableNameProto.getSchemaName();
        Optional<Table> table = manager.getTableSpace(schemaNameInfo.getTableSpaceName()).getSchema0(schemaNameInfo.getSchemaName()).getTableManager().getTable(schemaTableNameProto.getTableName());
        if (!table.isPresent()) {
            return ReadOnlyTableProto.newBuilder().setIsEmpty(true).build();
        }
        return ReadOnlyTableProto.newBuilder().setIsEmpty(false).setTableGallery(ByteString.copyFrom(table.get().getTableGallery().toByteArray())).build();
    }

    /**
     * Returns the uuid field of the table space description found by name.
     */
    public static TableSpaceUuidProto getTableSpaceUuid(DBManagerService manager, TableSpaceNameProto tableSpaceName) {
        TableSpaceDesc tableSpaceDesc = manager.getTableSpaceDesc(tableSpaceName.getName());
        return TableSpaceUuidProto.newBuilder().setUuid(tableSpaceDesc.uuid).build();
    }

    /**
     * Rebuilds a SnapTableIdentity from the proto's table space, schema, table, uuid and version.
     * The isTxn flag then selects where the metadata is read: the transaction's own metadata
     * manager, or the persisted metadata manager reached through the table space's attribute fast
     * track.
     */
    public static GetSnapTableMetaResponse getSnapTableMetaData(
            DBManagerService manager, GetSnapTableMetaDataRequest getSnapTableMetaDataRequest) {
        SnapTableIdentityProto snapTableIdentity =
                getSnapTableMetaDataRequest.getId();
        SnapTableIdentity snapTableIdentityInstance = new SnapTableIdentity(
                snapTableIdentity.getTableSpace(),
                snapTableIdentity.getSchemaName(),
                snapTableIdentity.getTableName(),
                snapTableIdentity.getUuid(), snapTableIdentity.getVersion());
        if (getSnapTableMetaDataRequest.getIsTxn()) {
            TransactionProto transaction = getSnapTableMetaDataRequest.getTransaction();
            return getTxnSnapTableMetaData(manager, snapTableIdentityInstance, transaction);
        } else {
            return getPersistSnapTableMetaData(manager, snapTableIdentityInstance);
        }
    }

    /**
     * Reads the base metadata from the persisted metadata manager, outside any transaction.
     * Present metadata is serialized into the response; an IOException during serialization is
     * rethrown as a RuntimeException. Absent metadata gives isEmpty=true.
     */
    public static GetSnapTableMetaResponse getPersistSnapTableMetaData(
            DBManagerService manager, SnapTableIdentity snapTableIdentityInstance) {
        Optional<SnapTableMetadata> tableBaseMeta =
                manager.getTableSpace(snapTableIdentityInstance.tableSpace)
                        .getAttributeFastTrack().getMetadataManager().getTableBaseMeta(
                        snapTableIdentityInstance);
        if (tableBaseMeta.isPresent()) {
            try {
                return GetSnapTableMetaResponse.newBuilder()
                        .setIsEmpty(false)
                        .setMetaData(ByteString.copyFrom(tableBaseMeta.get().serialize()))
                        .build();
            } catch (IOException e) {
                throw new RuntimeException("SnapTableMetadata serialized failed", e);
            }
        } else {
            return GetSnapTableMetaResponse.newBuilder()
                    .setIsEmpty(true).build();
        }
    }

    /**
     * The table space used to find the transaction comes from the identity, and only the id comes
     * from the transaction proto. An unknown transaction raises IllegalArgumentException. The rest
     * mirrors getPersistSnapTableMetaData, but reads the transaction's own metadata manager.
     */
    public static GetSnapTableMetaResponse getTxnSnapTableMetaData(
            DBManagerService manager, SnapTableIdentity snapTableIdentityInstance, TransactionProto transaction) {
        Transaction txn = manager.getTableSpace(snapTableIdentityInstance.tableSpace).getTxn(transaction.getId());
        if (txn == null) {
            throw new IllegalArgumentException("the txn:" + transaction.getId() + " not exist");
        }
        Optional<SnapTableMetadata> tableBaseMeta = txn.getSnapTableMetadataManager().getTableBaseMeta(snapTableIdentityInstance);
        if (tableBaseMeta.isPresent()) {
            try {
                return GetSnapTableMetaResponse.newBuilder()
                        .setIsEmpty(false)
                        .setMetaData(ByteString.copyFrom(tableBaseMeta.get().serialize()))
                        .build();
            } catch (IOException e) {
                throw new RuntimeException("SnapTableMetadata serialized failed", e);
            }
        } else {
            return GetSnapTableMetaResponse.newBuilder()
                    .setIsEmpty(true).build();
        }
    }

    /**
     * Exports snapshot-table metadata for the schema named in the request parameters. The
     * parameters are converted to a ParameterManager, and SunTools derives the table identifier
     * from them. The schema's snapshot-table metadata manager writes into an export context named
     * "SnapTableMeta", whose bytes are returned for importSnapTableMetaData to consume.
     */
    public static byte[] exportSnapTableMetaData(DBManagerService manager, SunExportRequest sunExportRequest) {
        ParameterManager parameterManager = Proto2ParameterManager.transformParameters(sunExportRequest.getParameters());
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        DataCollectorExportContext tableMeta = DataCollectorExportContext.create("SnapTableMeta");
        manager.getTableSpace(tableIdentifier.getTableSpaceName())
                .getSchema0(tableIdentifier.getSchemaName())
                .getSnapTableMetadataManager().executeExport(tableMeta, parameterManager);
        return tableMeta.toBytes();
    }

    /**
     * Imports snapshot-table metadata into the schema named by the parameters, from bytes of the
     * form that exportSnapTableMetaData returns. A payload that fails to parse raises a
     * RuntimeException wrapping the InvalidProtocolBufferException, before any schema is looked
     * up.
     */
    public static void importSnapTableMetaData(DBManagerService manager, SunImportRequest sunImportRequest) {
        ParameterManager parameterManager = Proto2ParameterManager.transformParameters(sunImportRequest.getParameters());
        ImportContext importContext;
        try {
            // TODO: 需要修改运算，尽量减少复制
            SunContextEncoderDecoder.deserializeExportContext(sunImportRequest.getData().toByteArray());
            // The payload is parsed twice, each time from a separate byte copy; only this
            // import-context result is passed to executeImport.
            importContext = SunContextEncoderDecoder.deserializeImportContext(sunImportRequest.getData().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        }
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        manager.getTableSpace(tableIdentifier.getTableSpaceName())
                .getSchema0(tableIdentifier.getSchemaName())
                .getSnapTableMetadataManager().executeImport(importContext, parameterManager);
    }

    /**
     * Lists every schema in the table space named by the Value's string, with name, uuid, type
     * name and type uuid. Unlike getSchemaDesc, the entries carry no config properties. An empty
     * name raises IllegalArgumentException before any lookup.
     */
    public static SchemaDescListProto getAllSchemaDescInTableSpace(DBManagerService manager, Value value) {
        String tableSpace = value.getStringValue();
        if (tableSpace.length() != 0) {
            List<SchemaDescProto> descList = manager.getTableSpace(tableSpace)
                    .getSchemaManagerService()
                    .getSchemas0()
                    .stream()
                    .map(e -> {
                        SchemaDescription description = e.getDescription();
                        return SchemaDescProto.newBuilder()
                                .setSchemaName(description.getSchemaName())
                                .setSchemaUuid(description.getUuid())
                                .setTypeName(description.getSchemaType().getTypeName())
                                .setTypeUuid(description.getSchemaType().getUuid())
                                .build();
                    }).collect(Collectors.toList());
            return SchemaDescListProto.newBuilder().addAllSchemaDescList(descList).build();
        } else {
            throw new IllegalArgumentException("TableSpace name is empty");
        }
    }

    /**
     * Returns the ids of the table space's alive transactions. An empty table space name raises
     * IllegalArgumentException.
     */
    public static TransactionIdListProto getAllTransactionId(DBManagerService manager, Value value) {
        String tableSpace = value.getStringValue();
        if (tableSpace.length() != 0) {
            return TransactionIdListProto.newBuilder().addAllIds(manager.getTableSpace(tableSpace).getAliveTransaction()).build();
        }
        throw new IllegalArgumentException("TableSpace name is empty");
    }


    /**
     * Adds a table to a schema directly through its table manager, not through a statement or
     * transaction. The gallery bytes are deserialized with PersistUtils using
     * TableGallery::deserialize. The schema must exist or the precondition fails, and an
     * IOException from deserialization is rethrown as a RuntimeException.
     */
    public static void addTableGallery(DBManagerService manager, AddTableGalleryRequest tableIdentifierProto) {
        Optional<Schema> schema = manager.getTableSpace(tableIdentifierProto.getTableSpaceName())
                .getSchema(tableIdentifierProto.getSchemaName());
        Preconditions.checkArgument(schema.isPresent(), "Can't find schema %s.%s",
                tableIdentifierProto.getTableSpaceName(), tableIdentifierProto.getSchemaName());
        try {
            schema.get().getTableManager().addTable(PersistUtils.deserialize(tableIdentifierProto.getTableGallery().getData().toByteArray(), TableGallery::deserialize));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same export flow as exportSnapTableMetaData, but the schema itself writes into an export
     * context named "SchemaMeta". The returned bytes are what importSchema expects.
     */
    public static byte[] exportSchema(DBManagerService manager, SunExportRequest sunExportRequest) {
        ParameterManager parameterManager = Proto2ParameterManager.transformParameters(sunExportRequest.getParameters());
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        DataCollectorExportContext schemaMeta = DataCollectorExportContext.create("SchemaMeta");
        manager.getTableSpace(tableIdentifier.getTableSpaceName())
                .getSchema0(tableIdentifier.getSchemaName())
                .executeExport(schemaMeta, parameterManager);
        return schemaMeta.toBytes();
    }

    /**
     * Same import flow as importSnapTableMetaData: the payload is parsed twice, and parse errors
     * are wrapped in a RuntimeException. The decoded import context is then applied by the schema
     * itself rather than by its snapshot-table metadata manager.
     */
    public static void importSchema(DBManagerService manager, SunImportRequest sunImportRequest) {
        ParameterManager parameterManager = Proto2ParameterManager.transformParameters(sunImportRequest.getParameters());
        ImportContext importContext = null;
        try {
            // TODO: 需要修改运算，尽量减少复制
            SunContextEncoderDecoder.deserializeExportContext(sunImportRequest.getData().toByteArray());
            importContext = SunContextEncoderDecoder.deserializeImportContext(sunImportRequest.getData().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        }
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        manager.getTableSpace(tableIdentifier.getTableSpaceName())
                .getSchema0(tableIdentifier.getSchemaName())
                .executeImport(importContext, parameterManager);
    }

}
