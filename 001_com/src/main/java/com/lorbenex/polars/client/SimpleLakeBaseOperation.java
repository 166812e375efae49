/*
 * Manages lake catalogs, schemas and tables for a client by turning each call into a blocking
 * worker RPC or a BlockClient call. Catalog, schema and table DDL and property updates build a
 * protobuf request from the arguments and send it straight through the worker blocking stub.
 * Table-info lookup and SQL execution go through BlockClient. Property reads, table changes,
 * checkpoint ids, writers and transactions go through one function client, which the constructor
 * builds over the same stub wrapper and append synchronizer. Writers and transactions are bound to
 * the BlockClient connection id that is current when they are created.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.SqlExecuteModule;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.lake.CatalogInfo;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakeTableInfo;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.proto.CatalogInfoProto;
import com.lorbenex.polars.client.lake.AppendResultSynchronizer;
import com.lorbenex.polars.client.lake.LakeFunctionClient;
import com.lorbenex.polars.client.lake.SimpleFunctionClient;
import com.lorbenex.polars.client.lake.SimpleLakeTransaction;
import com.lorbenex.polars.client.lake.SimpleLakeWriter;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.worker.CreateCatalogRequest;
import com.lorbenex.polars.server.worker.DropCatalogRequest;
import com.lorbenex.polars.server.worker.DropTableRequest;
import com.lorbenex.polars.server.worker.LakeCreateSchemaRequest;
import com.lorbenex.polars.server.worker.LakeDropSchemaRequest;
import com.lorbenex.polars.server.worker.SqlRequest;
import com.lorbenex.polars.server.worker.SqlRequestType;
import com.lorbenex.polars.server.worker.UpdatePropertiesRequest;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.tools.ResourceLeakChecker;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeBaseOperation implements LakeBaseOperation {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLakeBaseOperation.class);
    /**
     * Serves table-info lookups and SQL execution, and supplies the connection id passed to
     * writers and transactions.
     */
    private final BlockClient blockClient;
    private final WorkerServiceStubWrapper workerServiceStubWrapper;
    private final AppendResultSynchronizer appendResultSynchronizer;

    /**
     * One instance is shared by every writer and transaction this object creates, and by the
     * property, change and checkpoint calls.
     */
    private final LakeFunctionClient lakeFunctionClient;

    /**
     * Passed unchanged to each transaction created by createTableTxn.
     */
    private final ResourceLeakChecker<LakeTransaction, String> resourceLakeChecker;

    private final Closer closer = Closer.create();


    public SimpleLakeBaseOperation(final BlockClient blockClient,
                                   final WorkerServiceStubWrapper workerServiceStubWrapper,
                                   final AppendResultSynchronizer appendResultSynchronizer,
                                   final ResourceLeakChecker<LakeTransaction, String> resourceLakeChecker
    ) {
        this.blockClient = blockClient;
        this.workerServiceStubWrapper = workerServiceStubWrapper;
        this.resourceLakeChecker = resourceLakeChecker;
        this.appendResultSynchronizer = appendResultSynchronizer;
        // Built here rather than injected, so it always uses the same stub wrapper and
        // synchronizer as this object.
        this.lakeFunctionClient = new SimpleFunctionClient(workerServiceStubWrapper, appendResultSynchronizer);
    }


    /**
     * Does nothing, and waitMills is ignored.
     */
    @Override
    public void start(long waitMills) {

    }

    @Override
    public void createTableIfNotExisted(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Map<String, String> properties) {
        // Each Variable becomes a ColumnInfo carrying only its name and field type, in the
        // original order. A null variables array fails in Arrays.stream before any request is
        // sent.
        workerServiceStubWrapper.getWorkerServiceBlockingStub().createLakeTableIfNotExisted(API2Proto.transformLakeTableInfo(
                LakeTableInfo.create(
                        tableIdentifier,
                        partitionFields,
                        Arrays.stream(variables).map(v -> ColumnInfo.column(v.getName(), v.getFieldType())).toArray(ColumnInfo[]::new),
                        properties
                )));
    }


    /**
     * Returns the result unchanged when ok(). Otherwise it throws IllegalArgumentException, using
     * the failed exception as the cause when one is present. The message names
     * create-if-not-existed whatever the caller was.
     */
    private StatementResult checkSqlRes(StatementResult statementResult) {
        if (!statementResult.ok()) {
            if (statementResult.getFailedException().isPresent()) {
                throw new IllegalArgumentException("Execute create if not existed sql failed", statementResult.getFailedException().get());
            }
            throw new IllegalArgumentException("Execute create if not existed sql failed");
        }
        return statementResult;
    }


    @Override
    public void dropTable(TableIdentifier tableIdentifier, boolean purge) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub()
                .dropLakeTable(
                        DropTableRequest.newBuilder().setTableIdentity(API2Proto.transformTableIdentifier(tableIdentifier)).setIsPurge(purge).build()
                );
    }

    @Override
    @Deprecated
    public Optional<TableInfo> getTableInfo(TableIdentifier tableIdentifier) {
        // Looks the table up under the fixed table space "default_ts" and schema
        // "data_lake_schema", using the identifier's toString form as the table name.
        return getTableInfo("default_ts", "data_lake_schema", tableIdentifier.toString());
    }

    @Override
    public Optional<TableInfo> getTableInfo(String polarsTableSpace, String polarsSchemaName, String lakeTableName) {
        // The untyped Result is probed by unwrap, first as a success type and then as an error
        // type.
        Result tableInfoRes = blockClient.getTableInfo(polarsTableSpace, polarsSchemaName, lakeTableName);
        Optional<TableInfoResult> tableInfoResultOptional = tableInfoRes.unwrap(TableInfoResult.class);
        if (tableInfoResultOptional.isPresent()) {
            // A TableInfoResult wins even if its inner Optional is empty, so an empty return does
            // not mean an error.
            return tableInfoResultOptional.get().getTableInfo();
        }
        // Any result that is not a TableInfoResult ends in an exception, even when it is not an
        // ErrorResult either.
        Optional<ErrorResult> errorResult = tableInfoRes.unwrap(ErrorResult.class);
        String errorInfo = "Get table info failed. ";
        if (errorResult.isPresent()) {
            // The server message is appended to the fixed prefix when present. For example, "no
            // such table" gives "Get table info failed. no such table".
            errorInfo = errorResult.get().getErrorMessage().isPresent() ? errorInfo + errorResult.get().getErrorMessage().get() : errorInfo;
            if (errorResult.get().getErrorStack().isPresent()) {
                // The error stack becomes the exception cause only when present; otherwise the
                // throw below uses the message alone.
                throw new IllegalArgumentException(errorInfo, errorResult.get().getErrorStack().get());
            }
        }
        throw new IllegalArgumentException(errorInfo);
    }

    @Override
    public void createCatalog(String catalog, Map<String, String> config) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub().createCatalogV2(CreateCatalogRequest.newBuilder().setName(catalog).putAllConfig(config).build());
    }

    @Override
    public void createCatalog(final CatalogInfo catalogInfo) {
        // Builds the same request as the name-and-map overload, taking both values from the
        // CatalogInfo.
        workerServiceStubWrapper.getWorkerServiceBlockingStub().createCatalogV2(CreateCatalogRequest.newBuilder().setName(catalogInfo.getName()).putAllConfig(catalogInfo.getProperties()).build());
    }

    @Override
    public void alterCatalogInfo(final CatalogInfo catalogInfo) {
        // Altering reuses the create request type, so the full property map in CatalogInfo is what
        // gets sent.
        workerServiceStubWrapper.getWorkerServiceBlockingStub().alterCatalogInfo(CreateCatalogRequest.newBuilder().setName(catalogInfo.getName()).putAllConfig(catalogInfo.getProperties()).build());
    }

    @Override
    public void dropCatalog(String catalog, boolean needExists) {
        // needExists is forwarded as-is; how a missing catalog is treated is decided by the
        // worker.
        workerServiceStubWrapper.getWorkerServiceBlockingStub().dropCatalog(DropCatalogRequest.newBuilder().setCatalogName(catalog).setNeedExists(needExists).build());
    }

    @Override
    public Optional<CatalogInfo> getCatalogInfo(String catalog) {
        CatalogInfoProto catalogInfo = workerServiceStubWrapper.getWorkerServiceBlockingStub().getCatalogInfo(StringValue.of(catalog));
        // The exists flag alone decides presence; name and properties are read only when it is
        // true.
        if (catalogInfo.getExists()) {
            return Optional.of(new CatalogInfo(catalogInfo.getName(), catalogInfo.getPropertiesMap()));
        }
        return Optional.empty();
    }

    @Override
    public void createSchemaIfNotExisted(String catalogName, String schemaName, Map<String, String> meta) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub().createLakeSchemaIfNotExisted(LakeCreateSchemaRequest.newBuilder().setCatalog(catalogName).setSchema(schemaName).putAllMeta(meta).build());
    }

    @Override
    public void dropSchema(String catalogName, String schemaName, boolean shouldCleanTable, boolean cleanTablePurge) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub().dropLakeSchema(LakeDropSchemaRequest.newBuilder().setCatalog(catalogName).setSchema(schemaName).setIsCleanTable(shouldCleanTable).setCleanTablePurge(cleanTablePurge).build());
    }

    @Override
    public boolean isCatalogExist(String catalog) {
        BoolValue catalogExist = workerServiceStubWrapper.getWorkerServiceBlockingStub().isCatalogExist(StringValue.newBuilder().setValue(catalog).build());
        return catalogExist.getValue();
    }

    @Override
    public StatementResult executeSql(String sql, String taskName, Map<String, String> properties) {
        // Marked as an initial SQL request for the LAKE engine and routed by a selector that
        // targets data lake workers.
        return blockClient.execute(SqlRequest.newBuilder()
                        .setSql(sql)
                        .setRequestType(SqlRequestType.SQL_INIT_REQUEST)
                        .setTaskName(taskName)
                        .setSqlExecType(API2Proto.transformSqlExecEngineType(SqlExecuteModule.LAKE))
                        .putAllProperties(properties)
                        .build()
                , API2Proto.transformNodeSelector(NodeSelector.createDataLakeWorkerSelector()));
    }

    @Override
    public void updateTableProperties(TableIdentifier tableIdentifier, Map<String, String> properties) {
        workerServiceStubWrapper.getWorkerServiceBlockingStub().updateTableProperties(
                UpdatePropertiesRequest.newBuilder().setTableIdentifier(
                        API2Proto.transformTableIdentifier(
                                tableIdentifier
                        )
                ).putAllNeedChangProperties(properties).build()
        );
    }

    @Override
    public Map<String, String> getTableProperties(TableIdentifier tableIdentifier) {
        return lakeFunctionClient.getTableProperties(tableIdentifier);
    }

    @Override
    public LakeWriter createWriter(TableIdentifier tableIdentifier, LakeWriteInfo lakeWriteInfo, Map<String, String> properties) {
        // The connection id is read once here, so the writer keeps the id current at creation
        // time.
        return new SimpleLakeWriter(lakeFunctionClient, tableIdentifier, lakeWriteInfo, blockClient.getConnectionId(), properties);

    }

    @Override
    public void applyTableChanges(TableIdentifier tableIdentifier, List<TableChange> tableChanges) {
        lakeFunctionClient.applyTableChanges(tableIdentifier, tableChanges);
    }


    @Override
    public LakeTransaction createTableTxn(TableIdentifier tableIdentifier) {
        // Every call makes a new transaction object; none is cached or reused.
        return new SimpleLakeTransaction(
                lakeFunctionClient,
                tableIdentifier,
                blockClient.getConnectionId(),
                resourceLakeChecker
        );
    }

    @Override
    public String getConnectionId() {
        return blockClient.getConnectionId();
    }

    @Override
    public Optional<String> getCurrentCheckPointNumber(TableIdentifier tableIdentifier) {
        return lakeFunctionClient.getCurrentCheckPointId(tableIdentifier);
    }


    @Override
    public void close() throws IOException {
        // Closes only this object's own Closer; the injected clients are not closed here.
        this.closer.close();
    }

    /**
     * Exposes the synchronizer that is shared with the function client.
     */
    public AppendResultSynchronizer getAppendResultSynchronizer() {
        return appendResultSynchronizer;
    }

    public WorkerServiceStubWrapper getWorkerServiceStubWrapper() {
        return workerServiceStubWrapper;
    }

}
