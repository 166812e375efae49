/*
 * Provides the client side of one gRPC connection: a plaintext channel to the configured server,
 * shared by a meta-service stub, a heart beater and the worker and operation stubs that subclasses
 * pick by node selector. Most request methods turn API objects into protobuf messages, make one
 * blocking call and turn the reply into a Result; they log any Throwable and return it as an
 * ErrorResult instead of throwing. The streaming methods (execute, executeCustom, executeSql,
 * query, write) hand a bidirectional call from WorkerServiceStub to a pipeline object that drives
 * it. Transactions opened by begin are tracked by the leak checker until commit or rollback ends
 * them. The message executor exists only after start0, and the closer shuts down the channel, the
 * heart beater and that executor.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.BlockMetaResult;
import com.lorbenex.polars.api.BlockResult;
import com.lorbenex.polars.api.BytesResult;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.CustomExecuteResult;
import com.lorbenex.polars.api.CustomOperationResult;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.ExplainResult;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.ResourceSpaceInfoResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.StatisticsResult;
import com.lorbenex.polars.api.StringListResult;
import com.lorbenex.polars.api.SuccessResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.TableSpaceInfo;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.lake.LakeTableInfo;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.api.meta.ResourceInfoType;
import com.lorbenex.polars.api.meta.TableDDLOperationType;
import com.lorbenex.polars.api.meta.TableMetaKey;
import com.lorbenex.polars.api.proto.AccessoryColumnInfoProto;
import com.lorbenex.polars.api.proto.AddTableMetaProto;
import com.lorbenex.polars.api.proto.AlterTableProto;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.ColumnInfoProto;
import com.lorbenex.polars.api.proto.DictionaryIdProto;
import com.lorbenex.polars.api.proto.DropSchemaInfoProto;
import com.lorbenex.polars.api.proto.ExplainResponse;
import com.lorbenex.polars.api.proto.IdProto;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.LakeTableInfoProto;
import com.lorbenex.polars.api.proto.LoadSchemaInfoProto;
import com.lorbenex.polars.api.proto.NameProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.ResourceSpaceNameProto;
import com.lorbenex.polars.api.proto.ResourceSpaceProto;
import com.lorbenex.polars.api.proto.SchemaDescriptionProto;
import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.api.proto.TableDDLOperationTypeProto;
import com.lorbenex.polars.api.proto.TableDetailInfoOptionalProto;
import com.lorbenex.polars.api.proto.TableDetailInfoProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableMetaKeyProto;
import com.lorbenex.polars.api.proto.TableMetaProto;
import com.lorbenex.polars.api.proto.TableSpaceProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.UnloadSchemaInfoProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.TaskRecord;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.client.lake.AppendResultSynchronizer;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.dic.DictionaryProvider;
import com.lorbenex.polars.dic.SimpleDictionaryStore;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.net.StatusServiceGrpc;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.ListValue;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.server.meta.AddTableMetaRequest;
import com.lorbenex.polars.server.meta.AlterTableRequest;
import com.lorbenex.polars.server.meta.CancelTaskInfoProto;
import com.lorbenex.polars.server.meta.MetaServiceGrpc;
import com.lorbenex.polars.server.meta.TableMetaQueryRequest;
import com.lorbenex.polars.server.meta.TableRequest;
import com.lorbenex.polars.server.meta.TaskIdentityProto;
import com.lorbenex.polars.server.meta.TaskInfoProto;
import com.lorbenex.polars.server.operation.CustomOperationProto;
import com.lorbenex.polars.server.operation.CustomOperationResultProto;
import com.lorbenex.polars.server.operation.OperationProto;
import com.lorbenex.polars.server.operation.OperationResultProto;
import com.lorbenex.polars.server.operation.OperationServiceGrpc;
import com.lorbenex.polars.server.worker.CustomExecuteInitRequest;
import com.lorbenex.polars.server.worker.CustomExecuteRequest;
import com.lorbenex.polars.server.worker.CustomExecuteResponse;
import com.lorbenex.polars.server.worker.DictionaryMappingRequestProto;
import com.lorbenex.polars.server.worker.DictionaryMappingResponseData;
import com.lorbenex.polars.server.worker.DictionaryRequestProto;
import com.lorbenex.polars.server.worker.DropTableRequest;
import com.lorbenex.polars.server.worker.ExplainRequest;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.server.worker.QueryMetaRequest;
import com.lorbenex.polars.server.worker.QueryRequest;
import com.lorbenex.polars.server.worker.SqlExecType;
import com.lorbenex.polars.server.worker.SqlRequest;
import com.lorbenex.polars.server.worker.SqlRequestType;
import com.lorbenex.polars.server.worker.StatisticRequest;
import com.lorbenex.polars.server.worker.WorkerMessage;
import com.lorbenex.polars.server.worker.WorkerServiceGrpc;
import com.lorbenex.polars.server.worker.WriteRequest;
import com.lorbenex.polars.server.worker.WriteResponse;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.tools.ResourceHandler;
import com.lorbenex.polars.spi.tools.ResourceLeakChecker;
import com.lorbenex.polars.transport.BlockMarshaller;
import com.lorbenex.polars.transport.LocalJVMBlockMarshaller;
import com.lorbenex.polars.transport.LogInvalidQueryRequestMarshaller;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.Deadline;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every client is a connection and can be closed independently.
 * Once closed, all the other grpc RPCs via this connection won't work.
 */
public abstract class BlockClient extends BaseCloseable {

    /**
     * Shared with subclasses; every catch block below logs through it via ProtoThrowableUtils
     * before building an ErrorResult.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(BlockClient.class);

    /**
     * Read once when the class loads, from the polars.connection.logproto system property,
     * defaulting to false. When true, each zero-copy WorkerServiceStub replaces the query request
     * marshaller with LogInvalidQueryRequestMarshaller.
     */
    private static final boolean LOG_PROTO = Boolean.parseBoolean(System.getProperty("polars.connection.logproto", "false"));

    protected final Config config;
    /**
     * Milliseconds, as every Deadline.after call below uses TimeUnit.MILLISECONDS. It bounds each
     * meta call and each heart-beat status call, and it is passed to the streaming pipelines.
     */
    protected final long connectionTimeout;
    /**
     * The same array is installed on the channel in the constructor; getInterceptors hands out
     * copies so callers cannot change it.
     */
    protected final ClientInterceptor[] interceptors;
    /**
     * Built once without a deadline. getMetaStubWithOptions derives a stub with a fresh deadline
     * for each call, because a gRPC Deadline is an absolute point in time and one fixed here would
     * soon expire.
     */
    private final MetaServiceGrpc.MetaServiceBlockingStub metaStub;
    /**
     * Its id doubles as the connection id returned by getConnectionId.
     */
    private final ClientHeartBeater heartBeater;
    /**
     * Taken from config and passed unchanged to every streaming result this class creates.
     */
    private final boolean isBackPressureControl;
    /**
     * Keyed by transaction id; begin starts tracking and both commit and rollback end it.
     */
    private final ResourceLeakChecker<Transaction, Long> resourceLeakChecker;
    /**
     * Not final because the close callback clears it after shutdown.
     */
    protected ManagedChannel channel;
    /**
     * Volatile so the unlocked first read in getRecord sees a record only after it has been fully
     * created and its folder ensured.
     */
    private volatile TaskRecord record;
    /**
     * Null until start0 runs, so getMessageExecutor returns null on a client that has not been
     * started.
     */
    private ExecutorService messageExecutor;


    /**
     * Passes an empty handler array, so the leak checker still tracks transactions but has no
     * handlers to notify.
     */
    public BlockClient(Config config, int port, ClientInterceptor... interceptors) {
        this(config, port, new ResourceHandler[0], interceptors);
    }


    /**
     * The channel is built first because the meta stub and the heart beater's stub supplier are
     * both bound to it. One config value caps both inbound message size and inbound metadata size.
     */
    public BlockClient(Config config, int port, ResourceHandler<Transaction, Long>[] resourceHandlers, ClientInterceptor... interceptors) {
        this.interceptors = interceptors;
        this.channel = ManagedChannelBuilder.forAddress(config.getServerIP(), port)
                .usePlaintext()
                .intercept(interceptors)
                .maxInboundMessageSize(config.getConnectionMaxMessageSize())
                .maxInboundMetadataSize(config.getConnectionMaxMessageSize())
                .build();
        // On close, waits up to 5 seconds for the channel to terminate. The field is cleared once
        // the wait returns, even if termination did not finish in time. If the thread is
        // interrupted, the error is logged, the interrupt is restored and the field keeps the
        // channel.
        this.closer.register(() -> {
            if (channel != null) {
                try {
                    channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
                    channel = null;
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
        });
        // Assigned before the heart beater is created, though the heart beater's lambda reads the
        // field again on every call rather than capturing it now.
        this.connectionTimeout = config.getConnectionTimeout();
        this.isBackPressureControl = config.isUseConnectionBackPressureControl();
        this.metaStub = MetaServiceGrpc.newBlockingStub(channel);
        // The supplier runs on each use, so every status stub gets a deadline counted from that
        // moment; with a timeout of 3000, each heart beat must finish within 3 s of its own start.
        this.heartBeater = new ClientHeartBeater(() -> StatusServiceGrpc.newBlockingStub(channel).withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS)));
        // Registered on the closer so the heart beater is stopped together with the connection.
        this.closer.register(heartBeater);
        this.resourceLeakChecker = new ResourceLeakChecker<>(resourceHandlers);
        this.config = config;
    }


    /**
     * Pool size equals the number of available processors; for example, 8 processors give 8
     * threads. The executor's shutdown is registered here, not in the constructor, because the
     * executor only exists once start0 has run.
     */
    @Override
    protected void start0() {
        this.messageExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), Executors.defaultThreadFactory());
        this.closer.register(() -> Utils.closeExecutorService(this.messageExecutor));
    }


    /**
     * Returns a copy, so changes to the returned array do not reach the array the channel uses.
     */
    public ClientInterceptor[] getInterceptors() {
        return Arrays.copyOf(this.interceptors, this.interceptors.length);
    }


    /**
     * The id comes from the heart beater, not from the channel.
     */
    public String getConnectionId() {
        return this.heartBeater.getId();
    }


    /**
     * Each ListValue entry is read as a string into a StringListResult. This method has no catch
     * block, so an RPC failure reaches the caller as an exception rather than as an ErrorResult.
     */
    Result getTableSpaces() {
        ListValue tableSpaces = getMetaStubWithOptions().getTableSpaces(Empty.getDefaultInstance());
        ArrayList<String> list = new ArrayList<>();
        tableSpaces.getValuesList().forEach(v -> list.add(v.getStringValue()));
        return new StringListResult("tableSpaces", list);
    }


    /**
     * The NameProto carries the table space in name and the schema in schemaName; replies are read
     * as strings in server order.
     */
    Result getTableNames(String tableSpace, String schemaSpace) {
        try {
            ListValue tableNames = getMetaStubWithOptions().getSchemaTableNames(NameProto.newBuilder().setName(tableSpace).setSchemaName(schemaSpace).build());
            ArrayList<String> list = new ArrayList<>();
            tableNames.getValuesList().forEach(v -> list.add(v.getStringValue()));
            return new StringListResult("tableNames", list);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Sends only the table space name; each value in the reply is read as a string.
     */
    Result getSchemaNames(String tableSpace) {
        try {
            ListValue tableNames = getMetaStubWithOptions().getSchemaNames(NameProto.newBuilder().setName(tableSpace).build());
            ArrayList<String> list = new ArrayList<>();
            tableNames.getValuesList().forEach(v -> list.add(v.getStringValue()));
            return new StringListResult("tableNames", list);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Double-checked lazy creation. The fast path reads the volatile field without locking, and
     * the second null check inside the lock keeps two racing threads from both creating a record.
     * It is reached only through the supplier that begin gives to TaskRecordConsume, so no record
     * or folder exists until some task is recorded.
     */
    private TaskRecord getRecord() {
        if (this.record != null) {
            return this.record;
        }
        synchronized (this) {
            if (this.record == null) {
                TaskRecord created = new TaskRecord(this.config.getRecordQueryFolder());
                // The folder is ensured while still holding the lock, before the record is
                // published to other callers.
                created.ensureFolder();
                this.record = created;
            }
            return this.record;
        }
    }


    /**
     * The conversion runs before the try block, so a failure in API2Proto.transformTableInfo is
     * thrown to the caller, while RPC failures become an ErrorResult.
     */
    Result createTable(TableInfo tableInfo) {
        TableInfoProto tableInfoProto = API2Proto.transformTableInfo(tableInfo);
        try {
            InfoResponse response = getMetaStubWithOptions().createTable(tableInfoProto);
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Sent to a worker picked by the data-lake selector, not to the meta service. The reply is not
     * read: any call that returns gives a fixed "success" InfoResult, and any throwable gives an
     * ErrorResult.
     */
    Result createLakeTable(LakeTableInfo lakeTableInfo) {
        LakeTableInfoProto lakeTableInfoProto = API2Proto.transformLakeTableInfo(lakeTableInfo);
        try {
            getWorkerServiceBlockingStubByNodeSelector(API2Proto.transformNodeSelector(NodeSelector.createDataLakeWorkerSelector())).createLakeTableIfNotExisted(lakeTableInfoProto);
            return new InfoResult("success", "success");
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Also routed to a data-lake worker; isPurge is forwarded as given, and success again yields
     * the fixed "success" InfoResult.
     */
    Result dropLakeTable(TableIdentifier tableIdentifier,boolean isPurge) {
        try {
            getWorkerServiceBlockingStubByNodeSelector(API2Proto.transformNodeSelector(NodeSelector.createDataLakeWorkerSelector())).dropLakeTable(DropTableRequest.newBuilder().setTableIdentity(API2Proto.transformTableIdentifier(tableIdentifier)).setIsPurge(isPurge).build());
            return new InfoResult("success", "success");
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Only the reply's text is kept, wrapped in an ExplainResult titled "explain query".
     */
    Result explainQuery(ExplainRequest request, NodeSelectorProto nodeSelector) {
        try {
            WorkerServiceGrpc.WorkerServiceBlockingStub workerBlockingStub = getWorkerServiceBlockingStubByNodeSelector(nodeSelector);
            ExplainResponse response = workerBlockingStub.explainQuery(request);
            return new ExplainResult("explain query", response.getText());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * Builds the StatisticRequest from its parts and delegates to the request-based overload, so
     * both overloads share one error path.
     */
    Result analyzeTable(TransactionProto transactionProto, String schemaName, String tableName,
                        List<String> colNames, long version, NodeSelectorProto nodeSelector) {
        return analyzeTable(StatisticRequest.newBuilder().setTransaction(transactionProto)
                .setSchemaName(schemaName).setTableName(tableName).addAllColNames(colNames)
                .setVersion(version).build(), nodeSelector);

    }

    /**
     * The worker stub is picked by the caller's selector; the InfoResponse is converted by
     * Proto2API.transformResult.
     */
    Result analyzeTable(StatisticRequest request, NodeSelectorProto nodeSelector) {
        try {
            WorkerServiceGrpc.WorkerServiceBlockingStub workerBlockingStub = getWorkerServiceBlockingStubByNodeSelector(nodeSelector);
            InfoResponse response = workerBlockingStub.analyzeTable(request);
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * Builds the same request as the convenience overload, plus a node converted by
     * API2Proto.transformNode. Because that conversion happens inside the try, a failure to
     * convert the RelationNode also becomes an ErrorResult.
     */
    Result analyzeTable(TransactionProto transactionProto, String schemaName, String tableName,
                        List<String> colNames, long version, RelationNode query, NodeSelectorProto nodeSelector) {
        try {
            WorkerServiceGrpc.WorkerServiceBlockingStub workerBlockingStub = getWorkerServiceBlockingStubByNodeSelector(nodeSelector);
            InfoResponse response = workerBlockingStub.analyzeTable(StatisticRequest.newBuilder().setTransaction(transactionProto)
                    .setSchemaName(schemaName).setTableName(tableName).addAllColNames(colNames)
                    .setVersion(version).setNode(API2Proto.transformNode(query)).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * StatisticUtils.resolve turns the reply into an Optional. An empty one is still a success:
     * the result is a StatisticsResult titled "describe table empty" with null statistics, so
     * callers must check for null rather than for an error.
     */
    Result describeTable(TransactionProto transactionProto, String schemaName, String tableName,
                         List<String> colNames, long version, NodeSelectorProto nodeSelector) {
        try {
            WorkerServiceGrpc.WorkerServiceBlockingStub workerBlockingStub = getWorkerServiceBlockingStubByNodeSelector(nodeSelector);
            StatisticResultProto proto = workerBlockingStub.describeTable(
                    StatisticRequest.newBuilder().setTransaction(transactionProto).setSchemaName(schemaName).
                            setTableName(tableName).addAllColNames(colNames).setVersion(version).build());
            Optional<Statistics> opStat = StatisticUtils.resolve(proto);
            return opStat.map(statistics -> new StatisticsResult("describe table", statistics)).orElseGet(() -> new StatisticsResult("describe table empty", null));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * The type is passed through as a raw int with no check here.
     */
    Result ensureTableSpace(String tableSpace, int type) {
        try {
            InfoResponse response = getMetaStubWithOptions().ensureTableSpace(TableSpaceProto.newBuilder().setName(tableSpace).setType(type).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * All schema properties are copied into the proto's property map along with the table space,
     * name and schema type name.
     */
    Result createSchema(SchemaDescription schemaDescription) {
        try {
            InfoResponse response = getMetaStubWithOptions().createSchema(
                    SchemaDescriptionProto.newBuilder().setSchemaName(schemaDescription.getSchemaName())
                            .setTableSpaceName(schemaDescription.getTableSpaceName())
                            .setSchemaTypeName(schemaDescription.getSchemaType())
                            .putAllProperties(schemaDescription.getProperties())
                            .build()
            );
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * The drop reason from DropSchemaInfo goes into the request's drop-reason field next to the
     * table space and schema name.
     */
    Result dropSchema(DropSchemaInfo schemaDescription) {
        try {
            InfoResponse response = getMetaStubWithOptions().dropSchema(
                    DropSchemaInfoProto.newBuilder()
                            .setTableSpaceName(schemaDescription.getTableSpaceName())
                            .setSchemaName(schemaDescription.getSchemaName())
                            .setDropReasonInfo(schemaDescription.getDropInfo())
                            .build()
            );
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * Names both a source table space (fromTableSpace) and a target table space (toTableSpace) for
     * the schema.
     */
    Result loadSchema(LoadSchemaInfo loadSchemaInfo) {
        try {
            InfoResponse response = getMetaStubWithOptions().loadSchema(
                    LoadSchemaInfoProto.newBuilder()
                            .setSchemaName(loadSchemaInfo.getSchemaName())
                            .setFromTableSpaceName(loadSchemaInfo.getFromTableSpace())
                            .setToTableSpace(loadSchemaInfo.getToTableSpace())
                            .build()
            );
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * Mirrors dropSchema, carrying an unload reason instead of a drop reason.
     */
    Result unloadSchema(UnloadSchemaInfo unloadSchemaInfo) {
        try {
            InfoResponse response = getMetaStubWithOptions().unloadSchema(
                    UnloadSchemaInfoProto.newBuilder()
                            .setTableSpaceName(unloadSchemaInfo.getTableSpaceName())
                            .setSchemaName(unloadSchemaInfo.getSchemaName())
                            .setUnloadReasonInfo(unloadSchemaInfo.getUnloadInfo())
                            .build()
            );
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Copies every field of ResourceSpaceInfo (name, creation timestamp, uuid, memory capacity and
     * task size) into the proto; none is defaulted here.
     */
    Result createResourceSpace(ResourceSpaceInfo resourceSpaceInfo) {
        try {
            InfoResponse response = getMetaStubWithOptions().createResourceSpace(
                    ResourceSpaceProto.newBuilder().setSpaceName(resourceSpaceInfo.getSpaceName()).setCreatedTimestamp(resourceSpaceInfo.getCreatedTimestamp())
                            .setUuid(resourceSpaceInfo.getUuid()).setMemoryCapacity(resourceSpaceInfo.getMemoryCapacity())
                            .setTaskSize(resourceSpaceInfo.getTaskSize()).build()
            );
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * The reply is converted to a ResourceSpaceInfo and wrapped with an empty description.
     */
    Result getResourceSpace(String resourceSpaceName) {
        try {
            ResourceSpaceProto resourceSpace = getMetaStubWithOptions().getResourceSpace(ResourceSpaceNameProto.newBuilder().setSpaceName(resourceSpaceName).build());
            return new ResourceSpaceInfoResult("", Proto2API.transformResourceSpace(resourceSpace));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * The resource type enum is converted by API2Proto, and the reply's desc and info strings
     * become the InfoResult unchanged.
     */
    Result getResourceInfo(ResourceInfoType resourceType) {
        try {
            InfoResponse resourceMeta = getMetaStubWithOptions().getResourceInfo(API2Proto.transformResourceInfoType(resourceType));
            return new InfoResult(resourceMeta.getDesc(), resourceMeta.getInfo());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Identifies the space only by name, wrapped in ResourceSpaceNameProto.
     */
    Result deleteResourceSpace(String resourceSpaceName) {
        try {
            InfoResponse response = getMetaStubWithOptions().deleteResourceSpace(ResourceSpaceNameProto.newBuilder().setSpaceName(resourceSpaceName).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * An absent table is not an error: when the reply's isEmpty flag is set, the result is a
     * TableInfoResult with null info. Callers must check for null before using it.
     */
    Result getTableInfo(String tableSpace, String schemaName, String tableName) {
        try {
            TableDetailInfoOptionalProto tableInfo = getMetaStubWithOptions().getTableInfo(TableInfoProto.newBuilder().setTableName(tableName).setSchemaName(schemaName).setTableSpace(tableSpace).build());
            if (tableInfo.getIsEmpty()) {
                return new TableInfoResult("", null);
            }
            return new TableInfoResult("", Proto2API.transformTableInfo(tableInfo.getTableDetailInfo()));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Its parameters come in the order table, schema, table space, the reverse of getTableInfo's
     * order, though both fill the same TableInfoProto fields.
     */
    Result deleteTable(String tableName, String schemaName, String tableSpace) {
        try {
            InfoResponse response = getMetaStubWithOptions().deleteTable(TableInfoProto.newBuilder().setTableName(tableName).setSchemaName(schemaName).setTableSpace(tableSpace).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    Result deleteTableSpace(String tableSpace) {
        try {
            InfoResponse response = getMetaStubWithOptions().deleteTableSpace(TableSpaceProto.newBuilder().setName(tableSpace).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * The server issues the transaction id. The new transaction is registered with the leak
     * checker right after creation, so every successful begin must be matched by commit or
     * rollback to end tracking. Unlike the other methods, a failure here is thrown as a
     * RuntimeException wrapping the cause, because there is no transaction to return.
     */
    GRPCTransactionImpl begin(String tableSpace) {
        try {
            IdProto response = getMetaStubWithOptions().begin(NameProto.newBuilder().setName(tableSpace).build());
            GRPCTransactionImpl grpcTransaction = new GRPCTransactionImpl(
                    this,
                    tableSpace,
                    response.getId(),
                    new TaskRecordConsume(this::getRecord, this.config)
            );
            // for resource leak check
            this.resourceLeakChecker.start(grpcTransaction, grpcTransaction.getId());
            return grpcTransaction;
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            throw new RuntimeException(t);
        }
    }

    /**
     * The finally block ends leak tracking even when the RPC throws, so a transaction whose
     * rollback failed is no longer tracked.
     */
    Result rollback(GRPCTransactionImpl transaction) {
        try {
            InfoResponse response = getMetaStubWithOptions().rollback(TransactionProto.newBuilder().setTableSpace(transaction.getTableSpace()).setId(transaction.getId()).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        } finally {
            this.resourceLeakChecker.end(transaction, transaction.getId(), ResourceHandler.Cause.COMMON);
        }
    }

    /**
     * The same rule as rollback applies: tracking ends with Cause.COMMON whether the commit RPC
     * succeeds or fails.
     */
    Result commit(GRPCTransactionImpl transaction) {
        try {
            InfoResponse response = getMetaStubWithOptions().commit(TransactionProto.newBuilder().setTableSpace(transaction.getTableSpace()).setId(transaction.getId()).build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        } finally {
            this.resourceLeakChecker.end(transaction, transaction.getId(), ResourceHandler.Cause.COMMON);
        }
    }


    /**
     * Uses the same RPC as getLatestDetailTable; only the conversion differs (transformTableInfo
     * here, transformDetailTableInfo there).
     */
    Result getLatestTable(TableRequest request) {
        try {
            TableDetailInfoProto tableInfoProto = getMetaStubWithOptions().getLatestTableInTransaction(request);
            return new TableInfoResult("", Proto2API.transformTableInfo(tableInfoProto));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Returns the detailed conversion of the same getLatestTableInTransaction reply.
     */
    Result getLatestDetailTable(TableRequest request) {
        try {
            TableDetailInfoProto tableInfoProto = getMetaStubWithOptions().getLatestTableInTransaction(request);
            return new TableInfoResult("", Proto2API.transformDetailTableInfo(tableInfoProto));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Null, empty or whitespace-only names all become "", so the proto always holds a string
     * (protobuf setters reject null). A non-blank name is sent as given, spaces included.
     * expectVersion is sent as the proto's version.
     */
    Result alterTable(TransactionProto transactionProto, String tableSpace, String schemaName, String tableName,
                      String newName, Map<Integer, ColumnInfo> insertColumns, Map<Integer, AccessoryColumnInfo> insertAccessoryColumns,
                      List<String> dropColumns, Map<String, String> modifyColumnNames, long expectVersion) {

        if (newName == null || newName.trim().equals("")) {
            newName = "";
        }
        AlterTableProto.Builder alterBuilder = AlterTableProto.newBuilder().setTableSpace(tableSpace).setTableName(tableName).setNewName(newName).setSchemaName(schemaName).setVersion(expectVersion);

        // Plain inserted columns carry only name and type; each key stays with its converted
        // column.
        Map<Integer, ColumnInfoProto> insertColumnsProto = new HashMap<>();
        insertColumns.forEach((key, value) -> {
            ColumnInfoProto proto = insertColumnsProto.put(key, API2Proto.transformColumn(value.name, value.type));
        });

        alterBuilder.putAllInsertColumns(insertColumnsProto);
        // dropColumns and modifyColumnNames go into the builder as given; like insertColumns and
        // insertAccessoryColumns, whose forEach runs above, they are used without a null check.
        alterBuilder.addAllDropColumnNames(dropColumns);
        alterBuilder.putAllModifyColumnNames(modifyColumnNames);

        Map<Integer, AccessoryColumnInfoProto> insertAccessoryColumnsProto = new HashMap<>();
        // Accessory columns also carry their dependency column names and accessory type, which
        // plain columns do not.
        insertAccessoryColumns.forEach((key, value) -> {
            AccessoryColumnInfoProto proto = insertAccessoryColumnsProto.put(key, API2Proto.transformColumn(value.getColumnInfo().name, value.getColumnInfo().type, value.getDependencyColumnNames(), value.getType()));
        });

        alterBuilder.putAllInsertAccessoryColumns(insertAccessoryColumnsProto);

        // Only the request assembly and the RPC are inside the try, so a failure while converting
        // columns above is thrown to the caller rather than returned as an ErrorResult.
        try {
            AlterTableRequest.Builder requestBuilder = AlterTableRequest.newBuilder();
            requestBuilder.setAlterTableInfo(alterBuilder.build());
            requestBuilder.setTransaction(transactionProto);
            InfoResponse response = getMetaStubWithOptions().alterTable(requestBuilder.build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * Every meta key is sent as its proto enum number, and every value is copied into a
     * ByteString, so changing a caller's byte array after the call does not change the request.
     */
    Result addTableMeta(TransactionProto transactionProto, String tablespace, String schemaName, String tableName, TableDDLOperationType type, long version,
                        Map<TableMetaKey, byte[]> tableMetas, Map<String, Map<TableMetaKey, byte[]>> columnMetas) {

        AddTableMetaProto.Metas.Builder tableMetasBuilder = AddTableMetaProto.Metas.newBuilder();
        tableMetas.forEach((k, v) -> tableMetasBuilder.putValues(convert(k).getNumber(), ByteString.copyFrom(v)));

        AddTableMetaProto.Builder builder = AddTableMetaProto.newBuilder()
                .setTablespace(tablespace)
                .setTableName(tableName)
                .setSchemaName(schemaName)
                .setVersion(version)
                .setTableMetas(tableMetasBuilder.build());

        // A null type becomes UNDEFINED here, because convert would fail on null (a Java switch on
        // a null enum throws NullPointerException).
        if (type != null) {
            builder.setFutureType(convert(type));
        } else {
            builder.setFutureType(TableDDLOperationTypeProto.UNDEFINED);
        }

        // Each column name gets its own Metas map, built the same way as the table-level metas.
        columnMetas.forEach((m, s) -> {
            AddTableMetaProto.Metas.Builder metasBuilder = AddTableMetaProto.Metas.newBuilder();
            s.forEach((k, v) -> metasBuilder.putValues(convert(k).getNumber(), ByteString.copyFrom(v)));
            builder.putColumnMetas(m, metasBuilder.build());
        });

        // As in alterTable, only the RPC sits inside the try; an unmapped TableMetaKey or DDL type
        // throws UnsupportedOperationException from convert before this point.
        try {
            AddTableMetaRequest.Builder reqBuilder = AddTableMetaRequest.newBuilder();
            reqBuilder.setMeta(builder.build());
            reqBuilder.setTransaction(transactionProto);
            InfoResponse response = getMetaStubWithOptions().addTableMeta(reqBuilder.build());
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }

    }

    /**
     * Shared by getTableMeta and deleteTableMeta. A proto string cannot hold null, so hasColName
     * records whether a column name was given. For example, colName "c1" sets the name and the
     * flag, while null leaves the name unset and the flag false.
     */
    private TableMetaQueryRequest buildTableMetaQueryQeq(TransactionProto transactionProto, String schemaName, String tableName, String colName, long version, TableMetaKey key) {
        TableMetaQueryRequest.Builder builder = TableMetaQueryRequest.newBuilder()
                .setTableName(tableName)
                .setSchemaName(schemaName)
                .setVersion(version)
                .setKey(convert(key))
                .setTransaction(transactionProto);
        if (colName != null) {
            builder.setColName(colName);
            builder.setHasColName(true);
        } else {
            builder.setHasColName(false);
        }
        return builder.build();
    }

    /**
     * When the reply's contains flag is false, the BytesResult holds null instead of an empty
     * array, so a missing meta value is told apart from an empty one.
     */
    Result getTableMeta(TransactionProto transactionProto, String schemaName, String tableName, String colName, long version, TableMetaKey key) {

        try {
            TableMetaProto tableMeta = getMetaStubWithOptions().getTableMeta(buildTableMetaQueryQeq(transactionProto, schemaName, tableName, colName, version, key));
            return new BytesResult(tableMeta.getContains() ? tableMeta.getData().toByteArray() : null);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }

    }

    /**
     * Uses the same request shape as getTableMeta, so colName null again means no column name.
     */
    Result deleteTableMeta(TransactionProto transactionProto, String schemaName, String tableName, String colName, long version, TableMetaKey key) {

        try {
            InfoResponse response = getMetaStubWithOptions().deleteTableMeta(buildTableMetaQueryQeq(transactionProto, schemaName, tableName, colName, version, key));
            return Proto2API.transformResult(response);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }

    }


    /**
     * Any worker may answer. There is no catch block, so failures reach the caller as exceptions
     * instead of an ErrorResult.
     */
    BlockMetaResult meta(QueryMetaRequest metaRequest) {
        return new BlockMetaResult("", Proto2API.transformBlockMeta(
                getWorkerServiceBlockingStubByNodeSelector(
                        API2Proto.transformNodeSelector(NodeSelector.createWorkerAnySelector()))
                        .getQueryMeta(metaRequest)));
    }


    /**
     * Delegates with a consumer that ignores which node was used.
     */
    Result sendCustomOperation(CustomOperationProto requestProto, NodeSelectorProto nodeSelector) {
        return sendCustomOperation(requestProto, nodeSelector, nodeRoleInfoProto -> {
        });
    }

    /**
     * The consumer goes to the subclass's stub lookup, which can report the node it chose. A reply
     * with isOk false is still returned as a CustomOperationResult carrying the result bytes, not
     * as an ErrorResult.
     */
    Result sendCustomOperation(CustomOperationProto requestProto, NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        try {
            CustomOperationResultProto customOperationResultProto = getOperationServiceStubByNodeSelector(nodeSelector, finalUsedRoleInfoConsumer).sendCustomOperation(requestProto);
            return new CustomOperationResult("", customOperationResultProto.getResultData().toByteArray(), customOperationResultProto.getIsOk());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * Uses the no-op-consumer overload of the stub lookup; as with custom operations, isOk is
     * carried in the result rather than turned into an error.
     */
    Result sendOperation(OperationProto requestProto, NodeSelectorProto nodeSelector) {
        try {
            OperationResultProto resultProto = getOperationServiceStubByNodeSelector(nodeSelector).sendOperation(requestProto);
            return new OperationResult("", resultProto.getResultData().toByteArray(), resultProto.getIsOk());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * The raw TaskInfoProto is returned inside a SuccessResult with no conversion to an API type.
     */
    Result getTaskInfo(TaskIdentityProto requestProto) {
        try {
            TaskInfoProto task = getMetaStubWithOptions().getTask(requestProto);
            return new SuccessResult<>("", task);
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * The reply's desc and info strings become an InfoResult unchanged.
     */
    Result cancelTask(CancelTaskInfoProto requestProto) {
        try {
            InfoResponse infoResponse = getMetaStubWithOptions().cancelTask(requestProto);
            return new InfoResult(infoResponse.getDesc(), infoResponse.getInfo());
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * execute sql, return stream result pipeline
     */
    StatementResult execute(SqlRequest sqlRequest, NodeSelectorProto selector) {
        // Delegates with a consumer that ignores which node was used.
        return execute(sqlRequest, selector, nodeRoleInfoProto -> {
        });
    }

    /**
     * No RPC starts here; StatementStreamResult gets the stub's execute method to open the call
     * later. Along with the first request it gets three prebuilt control requests (started, block
     * and cancel) that carry only a request type. The marshaller is null when the stub was made
     * without zero copy.
     */
    StatementResult execute(SqlRequest sqlRequest, NodeSelectorProto selector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        WorkerServiceStub executorStub = getWorkerServiceStubByNodeSelector(selector, finalUsedRoleInfoConsumer);
        return new StatementResult("", new StatementStreamResult(executorStub::execute, sqlRequest,
                SqlRequest.newBuilder().setRequestType(SqlRequestType.SQL_STARTED_REQUEST).build(),
                SqlRequest.newBuilder().setRequestType(SqlRequestType.SQL_BLOCK_REQUEST).build(),
                SqlRequest.newBuilder().setRequestType(SqlRequestType.SQL_CANCEL_REQUEST).build(),
                this.connectionTimeout,
                this.isBackPressureControl,
                executorStub.getMarshaller()));
    }


    /**
     * Delegates with a consumer that ignores which node was used.
     */
    public Result executeCustom(CustomExecuteInitRequest request, NodeSelectorProto selector) {
        return executeCustom(request, selector, nodeRoleInfoProto -> {
        });
    }

    /**
     * CustomStreamResult gets only the stub's executeCustom method, the init request, the timeout
     * and the back-pressure flag; no control templates or marshaller are passed.
     */
    public Result executeCustom(CustomExecuteInitRequest request, NodeSelectorProto selector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        WorkerServiceStub executorStub = getWorkerServiceStubByNodeSelector(selector, finalUsedRoleInfoConsumer);
        return new CustomExecuteResult("", new CustomStreamResult(executorStub::executeCustom, request, this.connectionTimeout, this.isBackPressureControl));
    }


    /**
     * execute sql, return stream result pipeline
     */
    DataResult executeSql(SqlRequest request, NodeSelectorProto selector) {
        // Delegates with a consumer that ignores which node was used.
        return executeSql(request, selector, nodeRoleInfoProto -> {
        });
    }

    /**
     * The request is copied with its exec type forced to POLARS, whatever the caller set. Unlike
     * execute, the pipeline gets only started and block templates, with no cancel request.
     */
    DataResult executeSql(SqlRequest request, NodeSelectorProto selector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        request = SqlRequest.newBuilder(request).setSqlExecType(SqlExecType.POLARS).build();
        WorkerServiceStub executorStub = getWorkerServiceStubByNodeSelector(selector, finalUsedRoleInfoConsumer);
        return new DataResult("", new SimpleStreamBlockPipeline<>(executorStub::executeSql, request,
                SqlRequest.newBuilder().setRequestType(SqlRequestType.SQL_STARTED_REQUEST).build(),
                SqlRequest.newBuilder().setRequestType(SqlRequestType.SQL_BLOCK_REQUEST).build(),
                this.connectionTimeout,
                this.isBackPressureControl,
                executorStub.getMarshaller()));
    }


    /**
     * get worker stub
     */
    protected abstract WorkerServiceGrpc.WorkerServiceBlockingStub getWorkerServiceBlockingStubByNodeSelector(NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer);

    /**
     * The future-stub counterpart, used only by dealMessageAsync.
     */
    protected abstract WorkerServiceGrpc.WorkerServiceFutureStub getWorkerServiceFutureStubByNodeSelector(NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer);

    /**
     * Convenience form for calls that do not need to know which node was picked.
     */
    protected WorkerServiceGrpc.WorkerServiceBlockingStub getWorkerServiceBlockingStubByNodeSelector(NodeSelectorProto nodeSelector) {
        return getWorkerServiceBlockingStubByNodeSelector(nodeSelector, nodeRoleInfoProto -> {
        });
    }

    protected abstract WorkerServiceStub getWorkerServiceStubByNodeSelector(NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer);

    /**
     * Convenience form used where the chosen node is not reported.
     */
    protected WorkerServiceStub getWorkerServiceStubByNodeSelector(NodeSelectorProto nodeSelector) {
        return getWorkerServiceStubByNodeSelector(nodeSelector, nodeRoleInfoProto -> {
        });
    }

    protected abstract OperationServiceGrpc.OperationServiceBlockingStub getOperationServiceStubByNodeSelector(NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer);

    /**
     * Convenience form used by sendOperation.
     */
    protected OperationServiceGrpc.OperationServiceBlockingStub getOperationServiceStubByNodeSelector(NodeSelectorProto nodeSelector) {
        return getOperationServiceStubByNodeSelector(nodeSelector, nodeRoleInfoProto -> {
        });
    }


    protected abstract WorkerServiceStubWrapper getWorkerServiceBlockingStubWrapperByNodeSelector(NodeSelectorProto nodeSelectorProto);


    /**
     * Returns null until start0 has created the executor.
     */
    public ExecutorService getMessageExecutor() {
        return messageExecutor;
    }

    protected abstract WorkerServiceStubWrapper getWorkerServiceBlockingStubByNodeInfo(NodeRoleInfoProto node);

    protected abstract AppendResultSynchronizer getAppendResultSynchronizerByNodeInfo(NodeRoleInfoProto node);

    /**
     * Delegates with a consumer that ignores which node was used.
     */
    DataResult query(QueryRequest initRequest, MultiDataSourceIterator multiDataSourceIterator, NodeSelectorProto nodeSelector) {
        return query(initRequest, multiDataSourceIterator, nodeSelector, nodeRoleInfoProto -> {
        });
    }

    /**
     * The table space is read from the init request's transaction and captured by the dictionary
     * provider below, so each dictionary lookup during the stream goes to that table space.
     */
    DataResult query(QueryRequest initRequest, MultiDataSourceIterator multiDataSourceIterator, NodeSelectorProto nodeSelector,
                 java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        WorkerServiceStub executorStub = getWorkerServiceStubByNodeSelector(nodeSelector, finalUsedRoleInfoConsumer);
        String tableSpace = initRequest.getInitQueryRequest().getTransaction().getTableSpace();
        return new DataResult("", new SourceStreamBlockPipeline(executorStub::query,
                initRequest,
                multiDataSourceIterator,
                this.connectionTimeout,
                this.isBackPressureControl,
                executorStub.getMarshaller(),
                new SimpleDictionaryStore(new DictionaryProvider() {
                    // Each lookup builds a request with the NORMAL space type and the dictionary's
                    // sequence id and sends it to any worker through getDictionary. When the
                    // result unwraps to a BlockResult, the block's first column is the dictionary.
                    @Override
                    public Optional<DataColumn> getDictionary(DictionaryId dictionaryId) {
                        Optional<BlockResult> unwrap = BlockClient.this.getDictionary(DictionaryRequestProto.newBuilder()
                                .setTableSpace(TableSpaceProto.newBuilder()
                                        .setName(tableSpace)
                                        .setType(TableSpaceInfo.SpaceType.NORMAL.value())
                                        .build())
                                .setId(DictionaryIdProto.newBuilder().setId(dictionaryId.getSequenceId()).build())
                                .build()).unwrap(BlockResult.class);
                        return unwrap.map(blockResult -> blockResult.getBlock().getDataColumn(0));
                    }

                    // Same as getDictionary above but calls getDictionaryOrder; again only column
                    // 0 of the returned block is used.
                    @Override
                    public Optional<DataColumn> getDictionaryOrder(DictionaryId dictionaryId) {
                        Optional<BlockResult> unwrap = BlockClient.this.getDictionaryOrder(DictionaryRequestProto.newBuilder()
                                .setTableSpace(TableSpaceProto.newBuilder()
                                        .setName(tableSpace)
                                        .setType(TableSpaceInfo.SpaceType.NORMAL.value())
                                        .build())
                                .setId(DictionaryIdProto.newBuilder().setId(dictionaryId.getSequenceId()).build())
                                .build()).unwrap(BlockResult.class);
                        return unwrap.map(blockResult -> blockResult.getBlock().getDataColumn(0));
                    }
                })));
    }


    /**
     * Any worker may answer; the returned block is converted with Proto2API.transformBlock.
     */
    Result getDictionary(DictionaryRequestProto requestProto) {
        try {
            BlockProto blockProto = getWorkerServiceBlockingStubByNodeSelector(API2Proto.transformNodeSelector(NodeSelector.createWorkerAnySelector())).getDictionary(requestProto);
            return new BlockResult("", Proto2API.transformBlock(blockProto));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }

    /**
     * The reply type decides the result: INFO is converted as an InfoResponse, BLOCK becomes a
     * BlockResult, and any other type yields an ErrorResult with empty description and message and
     * no cause.
     */
    Result dealDictionaryMapping(DictionaryMappingRequestProto requestProto) {
        try {
            DictionaryMappingResponseData responseData = getWorkerServiceBlockingStubByNodeSelector(API2Proto.transformNodeSelector(NodeSelector.createWorkerAnySelector())).createDictionaryMapping(requestProto);
            switch (responseData.getType()) {
                case INFO:
                    return Proto2API.transformResult(responseData.getInfo());
                case BLOCK:
                    return new BlockResult("", Proto2API.transformBlock(responseData.getBlockResponse()));
                default:
                    return new ErrorResult("", "", null);
            }
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Like getDictionary but calls getDictionaryOrder on any worker.
     */
    Result getDictionaryOrder(DictionaryRequestProto requestProto) {
        try {
            BlockProto blockProto = getWorkerServiceBlockingStubByNodeSelector(API2Proto.transformNodeSelector(NodeSelector.createWorkerAnySelector())).getDictionaryOrder(requestProto);
            return new BlockResult("", Proto2API.transformBlock(blockProto));
        } catch (Throwable t) {
            ProtoThrowableUtils.logThrowable(t, LOGGER);
            return new ErrorResult(ProtoThrowableUtils.getDescription(t), t.getMessage(), t);
        }
    }


    /**
     * Delegates with a consumer that ignores which node was used.
     */
    StreamInfoResult write(MultiDataSourceIterator multiDataSourceIterator, WriteRequest request, AsyncResultCallback callback, NodeSelectorProto nodeSelector) {
        return write(multiDataSourceIterator, request, callback, nodeSelector, nodeRoleInfoProto -> {
        });
    }

    /**
     * StreamInfoResult gets the stub's write method to open the call itself. Unlike the other
     * streaming results, it gets no timeout or marshaller but does get the caller's callback.
     */
    StreamInfoResult write(MultiDataSourceIterator multiDataSourceIterator, WriteRequest request,
                        AsyncResultCallback callback, NodeSelectorProto nodeSelector,
                        java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        WorkerServiceStub executorStub = getWorkerServiceStubByNodeSelector(nodeSelector, finalUsedRoleInfoConsumer);
        return new StreamInfoResult(executorStub::write, this.isBackPressureControl, multiDataSourceIterator, request, callback);
    }


    /**
     * Blocking call without a catch block; failures reach the caller as exceptions. Any deadline
     * comes only from the stub the subclass returns.
     */
    WorkerMessage dealMessage(WorkerMessage message, NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        WorkerServiceGrpc.WorkerServiceBlockingStub stub = getWorkerServiceBlockingStubByNodeSelector(nodeSelector, finalUsedRoleInfoConsumer);
        return stub.dealMessage(message);

    }

    /**
     * The future fails instead of throwing when the RPC fails; the stub comes from the subclass's
     * future-stub lookup.
     */
    ListenableFuture<WorkerMessage> dealMessageAsync(WorkerMessage message, NodeSelectorProto nodeSelector, java.util.function.Consumer<Optional<NodeRoleInfoProto>> finalUsedRoleInfoConsumer) {
        WorkerServiceGrpc.WorkerServiceFutureStub stub = getWorkerServiceFutureStubByNodeSelector(nodeSelector, finalUsedRoleInfoConsumer);
        return stub.dealMessage(message);

    }

    /**
     * withDeadline returns a new stub each time and leaves metaStub unchanged. With
     * connectionTimeout 30000, each meta RPC must finish within 30 s of its own call.
     */
    private MetaServiceGrpc.MetaServiceBlockingStub getMetaStubWithOptions() {
        return this.metaStub.withDeadline(Deadline.after(this.connectionTimeout, TimeUnit.MILLISECONDS));
    }


    /**
     * A one-to-one mapping by name. A constant added to TableDDLOperationType without a case here
     * reaches the default and throws UnsupportedOperationException with its name.
     */
    private TableDDLOperationTypeProto convert(TableDDLOperationType type) {
        switch (type) {
            case BIND:
                return TableDDLOperationTypeProto.BIND;
            case UNBIND:
                return TableDDLOperationTypeProto.UNBIND;
            case DELETE_META:
                return TableDDLOperationTypeProto.DELETE_META;
            case ADD_META:
                return TableDDLOperationTypeProto.ADD_META;
            case META:
                return TableDDLOperationTypeProto.META;
            case WRITE_DATA_BLOCK_MODIFY_DATA:
                return TableDDLOperationTypeProto.WRITE_DATA_BLOCK_MODIFY_DATA;
            case WRITE_DATA_BLOCK_OVERLAP_DATA:
                return TableDDLOperationTypeProto.WRITE_DATA_BLOCK_OVERLAP_DATA;
            case WRITE:
                return TableDDLOperationTypeProto.WRITE;
            case ALTER_DROP_COLUMN:
                return TableDDLOperationTypeProto.ALTER_DROP_COLUMN;
            case ALTER_ADD_ACC_COLUMN:
                return TableDDLOperationTypeProto.ALTER_ADD_ACC_COLUMN;
            case ALTER_ADD_COLUMN:
                return TableDDLOperationTypeProto.ALTER_ADD_COLUMN;
            case ALTER_COLUMN_NAME:
                return TableDDLOperationTypeProto.ALTER_COLUMN_NAME;
            case ALTER_TABLE_NAME:
                return TableDDLOperationTypeProto.ALTER_TABLE_NAME;
            case DROP:
                return TableDDLOperationTypeProto.DROP;
            case CREATE:
                return TableDDLOperationTypeProto.CREATE;
            case ALTER:
                return TableDDLOperationTypeProto.ALTER;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }


    /**
     * Same one-to-one pattern for meta keys; the enum number of the result is used as the map key
     * in addTableMeta, and an unmapped key throws UnsupportedOperationException.
     */
    private TableMetaKeyProto convert(TableMetaKey key) {
        switch (key) {
            case TABLE_CREATE_USER_ID:
                return TableMetaKeyProto.TABLE_CREATE_USER_ID;
            case TABLE_CREATE_NODE:
                return TableMetaKeyProto.TABLE_CREATE_NODE;
            case TABLE_ALIAS:
                return TableMetaKeyProto.TABLE_ALIAS;
            case TABLE_ROW_COUNT:
                return TableMetaKeyProto.TABLE_ROW_COUNT;
            case STATISTIC:
                return TableMetaKeyProto.STATISTIC;
            case ROW_INDEX_TABLE_SIGN:
                return TableMetaKeyProto.ROW_INDEX_TABLE_SIGN;
            case COLUMN_DIC_ID:
                return TableMetaKeyProto.COLUMN_DIC_ID;
            case SORT_KEY:
                return TableMetaKeyProto.SORT_KEY;
            case TRANSFORM:
                return TableMetaKeyProto.TRANSFORM;
            default:
                throw new UnsupportedOperationException(key.name());
        }
    }


    /**
     * Records tasks through the shared TaskRecord, which is fetched from the supplier only when a
     * task is actually recorded. Both flags are read from config on the first accept, not at
     * construction, and stay fixed for that consumer afterwards.
     */
    public static class TaskRecordConsume implements Consumer<Task> {

        private final Supplier<TaskRecord> recordSupplier;
        private final Config config;
        /**
         * Copy of config.isRecordQuery taken on the first accept.
         */
        private boolean rq;
        /**
         * Copy of config.isRecordETL taken on the first accept.
         */
        private boolean re;
        /**
         * False until the first accept has read the two flags.
         */
        private boolean init = false;


        public TaskRecordConsume(Supplier<TaskRecord> recordSupplier, Config config) {
            this.recordSupplier = recordSupplier;
            this.config = config;
        }

        /**
         * The query check comes first and returns. A task that is both a QueryTask and an ETLTask
         * is recorded once as a query when rq is true, and as an ETL task only when rq is false
         * and re is true.
         */
        @Override
        public void accept(Task task) {
            if (!this.init) {
                this.init = true;
                this.rq = this.config.isRecordQuery();
                this.re = this.config.isRecordETL();
            }
            if (task instanceof QueryTask && rq) {
                this.recordSupplier.get().recordQuery((QueryTask) task);
                return;
            }
            if (task instanceof ETLTask && re) {
                this.recordSupplier.get().recordETL((ETLTask) task);
            }
        }
    }


    /**
     * A hand-built async stub so that the query call can use a replaced response marshaller, which
     * the generated stub does not allow. The other calls keep the generated method descriptors.
     */
    protected static class WorkerServiceStub extends AbstractAsyncStub<WorkerServiceStub> {

        /**
         * Set only by the zero-copy-aware constructor; stubs made through build have it null.
         */
        private MethodDescriptor<QueryRequest, QueryResponse> queryMethod;
        /**
         * Stays null unless zero copy was requested, and that null is what the streaming results
         * receive from getMarshaller.
         */
        private BlockMarshaller marshaller;


        /**
         * Used by build when deriving a stub with new call options; it sets neither queryMethod
         * nor marshaller.
         */
        WorkerServiceStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }


        /**
         * With zero copy on, the polars.connection.localJVM system property is read at each
         * construction: "true" in any case picks LocalJVMBlockMarshaller, anything else picks
         * BlockMarshaller. That marshaller then decodes query responses. LOG_PROTO independently
         * swaps the request marshaller.
         */
        WorkerServiceStub(Channel channel, boolean useConnectionZeroCopy) {
            super(channel, CallOptions.DEFAULT);
            MethodDescriptor.Builder<QueryRequest, QueryResponse> queryMethodBuilder = WorkerServiceGrpc.getQueryMethod().toBuilder();
            if (useConnectionZeroCopy) {
                this.marshaller = "true".equalsIgnoreCase(System.getProperty("polars.connection.localJVM")) ? new LocalJVMBlockMarshaller() : new BlockMarshaller();
                queryMethodBuilder.setResponseMarshaller(this.marshaller);
            }
            if (LOG_PROTO) {
                queryMethodBuilder.setRequestMarshaller(new LogInvalidQueryRequestMarshaller());
            }
            this.queryMethod = queryMethodBuilder.build();
        }


        private BlockMarshaller getMarshaller() {
            return this.marshaller;
        }

        /**
         * Called by the stub's with* methods; the copy keeps channel and call options but not the
         * query descriptor or marshaller.
         */
        @Override
        protected WorkerServiceStub build(Channel channel, CallOptions callOptions) {
            return new WorkerServiceStub(channel, callOptions);
        }


        /**
         * Each call opens a new bidirectional stream with this stub's call options. The returned
         * observer is what the caller writes SqlRequest messages into, and responses arrive on
         * responseObserver.
         */
        private StreamObserver<SqlRequest> execute(StreamObserver<QueryResponse> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(WorkerServiceGrpc.getExecuteMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Opens the custom-execution stream with the generated descriptor.
         */
        private StreamObserver<CustomExecuteRequest> executeCustom(StreamObserver<CustomExecuteResponse> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(WorkerServiceGrpc.getExecuteCustomMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Opens the SQL stream with the generated descriptor; executeSql has already set the
         * POLARS exec type on its first request.
         */
        private StreamObserver<SqlRequest> executeSql(StreamObserver<QueryResponse> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(WorkerServiceGrpc.getExecuteSqlMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Uses this stub's own descriptor, so query responses are decoded by the zero-copy
         * marshaller when one was set, unlike the other streams.
         */
        private StreamObserver<QueryRequest> query(StreamObserver<QueryResponse> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(this.queryMethod, getCallOptions()), responseObserver);
        }

        /**
         * Opens the write stream; StreamInfoResult sends WriteRequest messages on the returned
         * observer.
         */
        private StreamObserver<WriteRequest> write(StreamObserver<WriteResponse> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(WorkerServiceGrpc.getWriteMethod(), getCallOptions()), responseObserver);
        }
    }

}
