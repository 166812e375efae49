/*
 * Serves a worker's gRPC calls by turning each request into work for a shared database manager, a
 * shared async executor or a message handler. The five streaming calls (execute, executeSql,
 * query, write, executeCustom) hand the response observer to stream observer classes, together
 * with the executor, connection timeout and back-pressure flag held by this instance.
 * syncAppendResult instead builds its stream observer from the lake module found through the
 * manager. Most unary lake catalog, schema, table, transaction and appender calls build a
 * statement, run it through the manager with a default statement context and no transaction, and
 * turn a returned error result into a thrown exception. They then check the result type, send one
 * reply and complete. Failures are logged and passed to ProtoThrowableUtils.onError, and
 * getOverriddenMethodDescriptors lets the server swap the marshallers of the query method.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.BlockDataSourceProto;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.CatalogInfoProto;
import com.lorbenex.polars.api.proto.ExplainResponse;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.LakeTableInfoProto;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.cengine.model.utils.StringUtils;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.grpc.server.ErrorWrappers;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.lake.SimplePolarsDataLakeManager;
import com.lorbenex.polars.lake.base.LakeWriteDataOpType;
import com.lorbenex.polars.lake.base.result.PdlAlterCatalogInfoResult;
import com.lorbenex.polars.lake.base.result.PdlAppendBlockProcessIdResult;
import com.lorbenex.polars.lake.base.result.PdlApplyAppenderIdResult;
import com.lorbenex.polars.lake.base.result.PdlBeginTableTxnResult;
import com.lorbenex.polars.lake.base.result.PdlCheckCatalogExistedResult;
import com.lorbenex.polars.lake.base.result.PdlCommitAppenderResult;
import com.lorbenex.polars.lake.base.result.PdlCommitTableTxnResult;
import com.lorbenex.polars.lake.base.result.PdlCreateCatalogResult;
import com.lorbenex.polars.lake.base.result.PdlCreateSchemaIfNotExistedResult;
import com.lorbenex.polars.lake.base.result.PdlCreateTableIfNotExistedResult;
import com.lorbenex.polars.lake.base.result.PdlDropCatalogResult;
import com.lorbenex.polars.lake.base.result.PdlDropLakeTableResult;
import com.lorbenex.polars.lake.base.result.PdlDropSchemaResult;
import com.lorbenex.polars.lake.base.result.PdlGetCatalogInfoResult;
import com.lorbenex.polars.lake.base.result.PdlGetTableCurrentCheckPointIdResult;
import com.lorbenex.polars.lake.base.result.PdlGetTablePropertiesResult;
import com.lorbenex.polars.lake.base.result.PdlRollbackAppenderResult;
import com.lorbenex.polars.lake.base.result.PdlRollbackTableTxnResult;
import com.lorbenex.polars.lake.base.result.PdlTableChangeResult;
import com.lorbenex.polars.lake.base.result.PdlUpdateTablePropertiesResult;
import com.lorbenex.polars.lake.base.statement.LakeTableCreateInfo;
import com.lorbenex.polars.lake.base.statement.PdlAlterCatalogStatement;
import com.lorbenex.polars.lake.base.statement.PdlAppendBlockStatement;
import com.lorbenex.polars.lake.base.statement.PdlApplyAppenderIdStatement;
import com.lorbenex.polars.lake.base.statement.PdlBeginTableTxnStatement;
import com.lorbenex.polars.lake.base.statement.PdlCheckCatalogExistedStatement;
import com.lorbenex.polars.lake.base.statement.PdlCommitAppenderStatement;
import com.lorbenex.polars.lake.base.statement.PdlCommitTableTxnStatement;
import com.lorbenex.polars.lake.base.statement.PdlCreateCatalogStatement;
import com.lorbenex.polars.lake.base.statement.PdlCreateSchemaIfNotExistedStatement;
import com.lorbenex.polars.lake.base.statement.PdlCreateTableIfNotExistedStatement;
import com.lorbenex.polars.lake.base.statement.PdlDropCatalogStatement;
import com.lorbenex.polars.lake.base.statement.PdlDropLakeTableStatement;
import com.lorbenex.polars.lake.base.statement.PdlDropSchemaStatement;
import com.lorbenex.polars.lake.base.statement.PdlGetCatalogInfoStatement;
import com.lorbenex.polars.lake.base.statement.PdlGetTableCurrentCheckPointIdStatement;
import com.lorbenex.polars.lake.base.statement.PdlGetTablePropertiesStatement;
import com.lorbenex.polars.lake.base.statement.PdlRollbackAppenderStatement;
import com.lorbenex.polars.lake.base.statement.PdlRollbackTableTxnStatement;
import com.lorbenex.polars.lake.base.statement.PdlTableChangeStatement;
import com.lorbenex.polars.lake.base.statement.PdlUpdatePropertiesStatement;
import com.lorbenex.polars.lake.model.PolarsLakeModule;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.server.meta.MetaServiceUtils;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.transport.BlockMarshaller;
import com.lorbenex.polars.transport.LocalJVMBlockMarshaller;
import com.lorbenex.polars.transport.LogInvalidQueryRequestMarshaller;

import io.grpc.MethodDescriptor;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the gRPC worker service.
 */
class ExecutorServiceImpl0 extends WorkerServiceGrpc.WorkerServiceImplBase {
    /**
     * Every catch block in this class writes the throwable's message and stack trace through this
     * logger before the error is sent back to the caller.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerServiceImpl.class);

    /**
     * Read once when the class loads, and false unless the system property
     * "polars.connection.logproto" parses as true. When set, getOverriddenMethodDescriptors gives
     * the query method a LogInvalidQueryRequestMarshaller for its requests.
     */
    private static boolean LOG_PROTO = Boolean.parseBoolean(System.getProperty("polars.connection.logproto", "false"));
    /**
     * Handed unchanged to the five streaming factories; none of the unary handlers use it.
     */
    private final WorkerAsyncExecutor executor;
    /**
     * Passed to the same five streaming observers, which decide how the timeout is applied; the
     * unary handlers and syncAppendResult do not read it.
     */
    private final long connectionTimeout;

    /**
     * Forwarded to each of the five streaming observers; this class only stores it and never acts
     * on it itself.
     */
    private final boolean useConnectionBackPressureControl;

    /**
     * Every unary lake call runs its statement through this manager. It is also given to every
     * streaming observer except SqlExecuteStreamObserver, and it is the source of the lake module
     * that syncAppendResult looks up.
     */
    private final DBManagerService manager;

    //零拷贝
    private BlockMarshaller marshaller;

    /**
     * Read only by dealMessage, which hands it each WorkerMessage and waits for the Future it
     * returns.
     */
    private final WorkerOperationEntry workerOperationEntry;

    /**
     * The block marshaller is created only here and only when zero copy is asked for. Otherwise it
     * stays null, and both query and getOverriddenMethodDescriptors have to cope with that null.
     */
    ExecutorServiceImpl0(DBManagerService manager,
        WorkerAsyncExecutor executor,
        WorkerOperationEntry workerOperationEntry,
        long connectionTimeout,
        boolean useConnectionZeroCopy,
        boolean useConnectionBackPressureControl) {
        this.manager = manager;
        this.executor = executor;
        this.workerOperationEntry = workerOperationEntry;
        this.connectionTimeout = connectionTimeout;
        // The system property is compared with "true" ignoring case. For example, "TRUE" selects
        // LocalJVMBlockMarshaller, while an unset property or "yes" selects the plain
        // BlockMarshaller. The property is read on each construction, not cached.
        if (useConnectionZeroCopy) {
            this.marshaller = "true".equalsIgnoreCase(System.getProperty("polars.connection.localJVM")) ?
                    new LocalJVMBlockMarshaller() : new BlockMarshaller();
        }
        this.useConnectionBackPressureControl = useConnectionBackPressureControl;
    }

    /**
     * Returns the request observer for a bidirectional stream. The cast relies on gRPC server
     * stubs passing a ServerCallStreamObserver, which the observer needs for flow control. This is
     * the only streaming call that is not given the manager.
     */
    @Override
    public StreamObserver<SqlRequest> execute(StreamObserver<QueryResponse> responseObserver) {
        return SqlExecuteStreamObserver.build(executor, connectionTimeout, useConnectionBackPressureControl, ((ServerCallStreamObserver<QueryResponse>) responseObserver));
    }

    /**
     * Same shape as execute, but the observer also gets the manager so it can run the queries it
     * receives.
     */
    @Override
    public StreamObserver<SqlRequest> executeSql(StreamObserver<QueryResponse> responseObserver) {
        return QueryBlockStreamObserver.build(manager, executor, connectionTimeout, useConnectionBackPressureControl, ((ServerCallStreamObserver<QueryResponse>) responseObserver));
    }

    /**
     * The only stream that receives the marshaller. The value may be null when zero copy is off,
     * so the observer must work without it.
     */
    @Override
    public StreamObserver<QueryRequest> query(StreamObserver<QueryResponse> responseObserver) {
        return QueryWithSourceBlockStreamObserver.build(manager, executor,
                connectionTimeout, useConnectionBackPressureControl,
                marshaller, ((ServerCallStreamObserver<QueryResponse>) responseObserver));

    }

    /**
     * Built with its constructor, not through a build factory like the other streams. Its
     * responses are WriteResponse messages rather than QueryResponse.
     */
    @Override
    public StreamObserver<WriteRequest> write(StreamObserver<WriteResponse> responseObserver) {
        return new WriteBlockStreamObserver(manager, executor, connectionTimeout, useConnectionBackPressureControl, ((ServerCallStreamObserver<WriteResponse>) responseObserver));
    }

    /**
     * The custom stream receives the same shared settings as the query streams, but it has its own
     * request and response types.
     */
    @Override
    public StreamObserver<CustomExecuteRequest> executeCustom(StreamObserver<CustomExecuteResponse> responseObserver) {
        return CustomExecuteStreamObserver.build(manager, executor, connectionTimeout, useConnectionBackPressureControl, (ServerCallStreamObserver<CustomExecuteResponse>) responseObserver);
    }

    /**
     * Unary pattern used throughout: exactly one onNext followed by onCompleted on success.
     * Catching Throwable, and not only Exception, means even an Error becomes an error reply
     * instead of leaving the call open with no response.
     */
    @Override
    public void getDictionary(DictionaryRequestProto request, StreamObserver<BlockProto> responseObserver) {
        try {
            responseObserver.onNext(
                    MetaServiceUtils.getDictionary(manager, request)
            );
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The mapping is built by MetaServiceUtils against the manager; this handler only sends that
     * result and completes, or reports the failure.
     */
    @Override
    public void createDictionaryMapping(DictionaryMappingRequestProto request, StreamObserver<DictionaryMappingResponseData> responseObserver) {
        try {
            responseObserver.onNext(
                    MetaServiceUtils.createDictionaryMapping(manager, request)
            );
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Same flow as getDictionary, but it returns the dictionary order as one BlockProto.
     */
    @Override
    public void getDictionaryOrder(DictionaryRequestProto request, StreamObserver<BlockProto> responseObserver) {
        try {
            responseObserver.onNext(
                    MetaServiceUtils.getDictionaryOrder(manager, request)
            );
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Unlike most handlers, the failure path passes an explicit message built by
     * ErrorWrappers.wrapper from the throwable's own message. The caller therefore sees that
     * wrapped text while the original throwable is still attached.
     */
    @Override
    public void analyzeTable(StatisticRequest request, StreamObserver<InfoResponse> responseObserver) {
        try {
            responseObserver.onNext(WorkerServerUtils.analyzeTable(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            String message = ErrorWrappers.wrapper(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t, message);
        }
    }

    /**
     * The statistics come from WorkerServerUtils.describeTable; the handler adds no checks of its
     * own.
     */
    @Override
    public void describeTable(StatisticRequest request, StreamObserver<StatisticResultProto> responseObserver) {
        try {
            responseObserver.onNext(WorkerServerUtils.describeTable(manager, request));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    /**
     * The plan is built with a DataSourceConsumer bound to the request's transaction. The same
     * transaction is passed again to explainQuery, so building and explaining see one
     * transactional view.
     */
    @Override
    public void explainQuery(ExplainRequest request, StreamObserver<ExplainResponse> responseObserver) {
        try {
            PlanNode node = Proto2Server.buildPlanNode(manager, request.getTransaction(), request.getTransformation(), new WorkerServerUtils.DataSourceConsumer(manager, request.getTransaction()));
            responseObserver.onNext(WorkerServerUtils.explainQuery(manager, request.getTransaction(), node));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Builds the plan only to read its output variables, and never executes it. The reply holds
     * one column entry per output variable, and none if the plan has no outputs.
     */
    @Override
    public void getQueryMeta(QueryMetaRequest request, StreamObserver<MetaProto> responseObserver) {
        try {
            PlanNode planNode = Proto2Server.buildPlanNode(manager, request.getTransaction(), request.getRoot(), new WorkerServerUtils.DataSourceConsumer(manager, request.getTransaction()));
            ImmutableList<VariableReferenceExpression> outputVariables = planNode.getOutputVariables();
            MetaProto.Builder metaProto = MetaProto.newBuilder();
            // The stream keeps the plan's output order, so column i in the reply matches output
            // variable i. For example, two outputs a, b give the columns [a, b].
            MetaProto proto = metaProto.addAllColumnInfo(outputVariables.stream().map(Server2Proto::transformColumn).collect(Collectors.toList())).build();
            responseObserver.onNext(proto);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Opens a transaction on one table. The statement gets the three identifier parts and the
     * connection id, and the new transaction id is returned as a string.
     */
    @Override
    public void beginTableTxn(BeginTableTxnRequest request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
        try {
            TableIdentifierProto tableIdentifier = request.getTableIdentifier();
            StatementResult execute = manager.execute(new PdlBeginTableTxnStatement(tableIdentifier.getTableSpace(),
                    tableIdentifier.getSchema(),
                    tableIdentifier.getTableName(), request.getConnectionId()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            // This must run before the type check. An error result would otherwise fail the
            // instanceof test and hide the real cause behind a generic "Need ... but found"
            // message.
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlBeginTableTxnResult,
                    "Need pdlBeginTableTxnResult but found : " + execute.getClass().getSimpleName());
            // The commit and rollback handlers each take a single string and pass it straight into
            // their statements.
            responseObserver.onNext(StringValue.of(((PdlBeginTableTxnResult) execute).getTableTxnId()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Rethrows the exception carried by an error result so that the caller's catch block reports
     * it. Any other result, including null, passes through unchanged, because instanceof is false
     * for null.
     */
    public static void checkStatementError(StatementResult statementResult) throws Throwable{
        if(statementResult instanceof StatementErrorResult){
            throw ((StatementErrorResult)statementResult).getException();
        }
    }

    /**
     * The request string goes directly into the commit statement. On success the caller receives
     * an empty message and nothing else.
     */
    @Override
    public void commitTableTxn(com.lorbenex.polars.protobuf.StringValue request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlCommitTableTxnStatement(request.getValue()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlCommitTableTxnResult,
                    "Need pdlCommitTableTxnResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Mirrors commitTableTxn: the single string is handed to the rollback statement, and the
     * caller gets an empty reply once the result type checks out.
     */
    @Override
    public void rollbackTableTxn(com.lorbenex.polars.protobuf.StringValue request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlRollbackTableTxnStatement(request.getValue()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlRollbackTableTxnResult,
                    "Need pdlRollbackTableTxnResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Requests an appender for a table. The statement receives the identifier parts, the
     * transaction and connection ids, the write info converted by Proto2Server and the raw
     * properties map, and the reply carries the appender id.
     */
    @Override
    public void applyAppenderId(ApplyAppenderIdRequest request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
        try {

            StatementResult execute = manager.execute(new PdlApplyAppenderIdStatement(request.getTableIdentifier().getTableSpace(),
                    request.getTableIdentifier().getSchema(),
                    request.getTableIdentifier().getTableName(),
                    request.getTxnId(), request.getConnectionId(),
                    Proto2Server.transformWriteInfo(request.getWriteInfo()),
                    request.getPropertiesMap()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlApplyAppenderIdResult,
                    "Need pdlApplyAppenderIdResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(StringValue.of(((PdlApplyAppenderIdResult) execute).getAppenderId()));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            // Unlike the other handlers, the reported error is a new RuntimeException whose
            // message comes from ErrorWrappers.wrapper. The caller therefore sees that wrapped
            // message, while the full original throwable was logged just above.
            ProtoThrowableUtils.onError(responseObserver, new RuntimeException(ErrorWrappers.wrapper(t.getMessage(), t)));
        }
    }


    /**
     * Although the reply type is named GetCheckPointIdRequest, it is the outgoing response. An
     * absent checkpoint is not an error: it is sent with isEmpty set and no id.
     */
    @Override
    public void getCurrentCheckPointId(TableIdentifierProto request, io.grpc.stub.StreamObserver<GetCheckPointIdRequest> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlGetTableCurrentCheckPointIdStatement(TableIdentifier.create(request.getTableSpace(), request.getSchema(), request.getTableName())), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlGetTableCurrentCheckPointIdResult,
                    "Need PdlGetTableCurrentCheckPointIdResult but found : " + execute.getClass().getSimpleName());
            Optional<String> checkPointId = ((PdlGetTableCurrentCheckPointIdResult) execute).getCheckPointId();
            // For example, a present value "cp-1" is sent as isEmpty=false with checkPointId
            // "cp-1". An empty Optional leaves checkPointId unset, so clients should test isEmpty
            // rather than the id.
            if (checkPointId.isPresent()) {
                responseObserver.onNext(GetCheckPointIdRequest.newBuilder().setIsEmpty(false).setCheckPointId(checkPointId.get()).build());
            } else {
                responseObserver.onNext(GetCheckPointIdRequest.newBuilder().setIsEmpty(true).build());
            }

            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    /**
     * Looks up the lake module manager on every call. If the module is missing, checkArgument
     * throws from the handler itself instead of reporting through responseObserver, and no stream
     * observer is returned.
     */
    @Override
    public StreamObserver<SyncRequest> syncAppendResult(StreamObserver<SyncResponse> responseObserver) {
        Optional<SimplePolarsDataLakeManager> polarsDataLakeManagerOptional = manager.getPolarsCenter().getModuleManager().getModuleManager
                (PolarsLakeModule.NAME, SimplePolarsDataLakeManager.class);
        Preconditions.checkArgument(polarsDataLakeManagerOptional.isPresent(), "Can't find polars lake manager");
        return new AppendResultStreamObserver(responseObserver,
                manager, polarsDataLakeManagerOptional.get().getAppendResultProcessorManager());
    }


    /**
     * Sends one block as a one-element list paired with APPEND, through the same statement that
     * writeLakeBlockBatch uses. The reply carries the process id from the result.
     */
    @Override
    public void appendBlock(AppendBlockRequest request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.StringValue> responseObserver) {
        try {

            StatementResult execute = manager.execute(new PdlAppendBlockStatement(request.getConnectionId(), request.getAppenderId(),
                    ImmutableList.of(Pair.create(Proto2Server.transformBlock(request.getBlock()), LakeWriteDataOpType.APPEND))), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlAppendBlockProcessIdResult,
                    "Need PdlAppendBlockProcessIdResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(StringValue.newBuilder().setValue(((PdlAppendBlockProcessIdResult) execute).getProcessId()).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
    /**
     * Batched form of appendBlock. Each block carries its own write operation type instead of
     * always using APPEND.
     */
    @Override
    public void writeLakeBlockBatch(LakeWriteBlockBatchRequest request, io.grpc.stub.StreamObserver<StringValue> responseObserver) {
        try {
            // Blocks and operation types are paired by index, so their counts must match. For
            // example, 3 blocks and 2 types are rejected before any block is converted, while 0
            // and 0 pass and produce an empty list.
            Preconditions.checkArgument(request.getBlockCount() == request.getLakeWriteDataOpTypeCount(), "Block count must equals write type count");
            List<Pair<Block, LakeWriteDataOpType>> data = new ArrayList<>();
            // Block i is paired with type i, and the list keeps request order, so the statement
            // sees the pairs in the order the client sent them.
            for (int i = 0; i < request.getBlockCount(); i++) {
                data.add(Pair.create(Proto2Server.transformBlock(request.getBlock(i)), Proto2Server.transformLakeWriteBlockType(request.getLakeWriteDataOpType(i))));
            }
            StatementResult execute = manager.execute(new PdlAppendBlockStatement(request.getConnectionId(), request.getAppenderId(),
                    data), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlAppendBlockProcessIdResult,
                    "Need PdlAppendBlockProcessIdResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(StringValue.newBuilder().setValue(((PdlAppendBlockProcessIdResult) execute).getProcessId()).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The statement gets the appender id and the request's tag; the reply is empty once the commit
     * result type checks out.
     */
    @Override
    public void commitAppender(CommitAppenderRequest request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlCommitAppenderStatement(request.getAppenderId(), request.getTag()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlCommitAppenderResult,
                    "Need pdlCommitAppenderResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The request string is the appender id passed to the rollback statement, and the caller gets
     * an empty reply once the result type checks out.
     */
    @Override
    public void rollbackAppender(com.lorbenex.polars.protobuf.StringValue request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
        try {

            StatementResult execute = manager.execute(new PdlRollbackAppenderStatement(request.getValue()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlRollbackAppenderResult,
                    "Need pdlRollbackAppenderResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }



    /**
     * Older single-name form. It builds a V2 request holding only the name, so the catalog is
     * created with an empty config map, and all error handling happens in createCatalogV2.
     */
    @Override
    public void createCatalog(StringValue request, StreamObserver<Empty> responseObserver) {
        createCatalogV2(CreateCatalogRequest.newBuilder().setName(request.getValue()).build(), responseObserver);
    }

    /**
     * Creates the catalog with the request's name and config map; the caller gets an empty reply
     * once the result type checks out.
     */
    @Override
    public void createCatalogV2(CreateCatalogRequest request, StreamObserver<Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlCreateCatalogStatement(request.getName(), request.getConfigMap()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlCreateCatalogResult,
                    "Need pdlCreateCatalogStatementResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The needExists flag is forwarded unchanged; what the statement does with a missing catalog
     * depends on that flag.
     */
    @Override
    public void dropCatalog(DropCatalogRequest request, StreamObserver<Empty> responseObserver) {

        try {
            StatementResult execute = manager.execute(new PdlDropCatalogStatement(request.getCatalogName(), request.getNeedExists()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlDropCatalogResult,
                    "Need pdlDropCatalogStatementResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * A missing catalog is not an error: the reply has exists=false and no name or properties. A
     * found catalog sends its name, exists=true and all its properties.
     */
    @Override
    public void getCatalogInfo(StringValue request, StreamObserver<CatalogInfoProto> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlGetCatalogInfoStatement(request.getValue()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlGetCatalogInfoResult,
                    "Need PdlGetCatalogInfoResult but found : " + execute.getClass().getSimpleName());
            CatalogInfoProto.Builder builder = CatalogInfoProto.newBuilder();
            Optional<CatalogMeatStore.CatalogInfo> catalogInfo = ((PdlGetCatalogInfoResult) execute).getCatalogInfo();
            // The Optional is checked once, and get() is only called inside this branch, where a
            // value is known to be present.
            if (catalogInfo.isPresent()) {
                builder.setName(catalogInfo.get().getName()).setExists(true).putAllProperties(catalogInfo.get().getProperties());
            } else {
                builder.setExists(false);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Replies with the existence flag taken from the result; a missing catalog yields false, not
     * an error.
     */
    @Override
    public void isCatalogExist(StringValue request, StreamObserver<BoolValue> responseObserver) {
        try {

            StatementResult execute = manager.execute(new PdlCheckCatalogExistedStatement(request.getValue()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlCheckCatalogExistedResult,
                    "Need PdlCheckCatalogExistedStatementResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(BoolValue.newBuilder().setValue(((PdlCheckCatalogExistedResult) execute).isCatalogExisted()).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Reuses the create-catalog request message and reads only its name and config map, which are
     * passed to the alter statement.
     */
    @Override
    public void alterCatalogInfo(CreateCatalogRequest request, StreamObserver<Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlAlterCatalogStatement(request.getName(), request.getConfigMap()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlAlterCatalogInfoResult,
                    "Need PdlAlterCatalogInfoResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


    /**
     * Only the entries in the request's map are passed to the statement; the reply is empty once
     * the result type checks out.
     */
    @Override
    public void updateTableProperties(UpdatePropertiesRequest request, StreamObserver<Empty> responseObserver) {
        try {
            TableIdentifierProto tableIdentifier = request.getTableIdentifier();
            StatementResult execute = manager.execute(new PdlUpdatePropertiesStatement(tableIdentifier.getTableSpace(),
                    tableIdentifier.getSchema(),
                    tableIdentifier.getTableName(),
                    request.getNeedChangPropertiesMap()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlUpdateTablePropertiesResult,
                    "Need pdlUpdateTablePropertiesStatementResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Replies with all properties the statement returns for the table. An empty result gives an
     * empty properties map.
     */
    @Override
    public void getTableProperties(TableIdentifierProto request, StreamObserver<PropertiesProto> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlGetTablePropertiesStatement(TableIdentifier.create(
                    request.getTableSpace(), request.getSchema(), request.getTableName())), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlGetTablePropertiesResult,
                    "Need PdlGetTablePropertiesResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(PropertiesProto.newBuilder().putAllProperties(((PdlGetTablePropertiesResult) execute).getProperties()).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Applies a list of table changes, optionally inside a table transaction; the reply is empty
     * once the result type checks out.
     */
    @Override
    public void applyTableChanges(ApplyTableChangesRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // An empty or null transaction id, as judged by StringUtils.isEmpty, becomes null, so
            // the statement sees no transaction. Each table change is converted by Proto2Server,
            // and the list keeps request order.
            StatementResult execute = manager.execute(new PdlTableChangeStatement(request.getTableIdentifier().getTableSpace(),
                    request.getTableIdentifier().getSchema(),
                    request.getTableIdentifier().getTableName(),
                    StringUtils.isEmpty(request.getTxnId()) ? null : request.getTxnId(),
                    request.getTableChangesList().stream().map(Proto2Server::transformTableChanges).collect(Collectors.toList())), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlTableChangeResult,
                    "Need PdlTableChangeResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The request's db name is used as the table-space part of the identifier. Partition fields
     * and columns are converted into arrays in request order, and each column is built from its
     * name and converted data type.
     */
    @Override
    public void createLakeTableIfNotExisted(LakeTableInfoProto request, io.grpc.stub.StreamObserver<com.lorbenex.polars.protobuf.Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlCreateTableIfNotExistedStatement(
                    new LakeTableCreateInfo(TableIdentifier.create(request.getDbName(), request.getSchemaName(), request.getTableName()),
                            request.getPartitionFiledList().stream().map(Proto2Server::transformPartition).toArray(PartitionField[]::new),
                            request.getColumnInfoList().stream().map(c -> new ColumnMeta(c.getName(), Proto2Server.transformDataType(c.getDataType()))).toArray(ColumnMeta[]::new),
                            request.getTableConfigMap()
                    )
            ), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlCreateTableIfNotExistedResult,
                    "Need PdlCreateTableIfNotExistedResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The identifier is rebuilt from the request's table identity, and isPurge is passed on
     * unchanged.
     */
    @Override
    public void dropLakeTable(DropTableRequest request, StreamObserver<Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlDropLakeTableStatement(
                    TableIdentifier.create(request.getTableIdentity().getTableSpace(), request.getTableIdentity().getSchema(), request.getTableIdentity().getTableName()),
                    request.getIsPurge()
            ), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlDropLakeTableResult,
                    "Need PdlDropLakeTableResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * The schema is addressed by catalog and schema name, and its metadata map is passed to the
     * statement as is.
     */
    @Override
    public void createLakeSchemaIfNotExisted(LakeCreateSchemaRequest request,
                                             StreamObserver<Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlCreateSchemaIfNotExistedStatement(request.getCatalog(), request.getSchema()
                    , request.getMetaMap()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlCreateSchemaIfNotExistedResult,
                    "Need PdlDropLakeTableResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Both flags, whether to clean tables and whether that cleanup purges, are forwarded
     * unchanged.
     */
    @Override
    public void dropLakeSchema(LakeDropSchemaRequest request,
                               StreamObserver<Empty> responseObserver) {
        try {
            StatementResult execute = manager.execute(new PdlDropSchemaStatement(request.getCatalog(), request.getSchema()
                    , request.getIsCleanTable(), request.getCleanTablePurge()), StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
            checkStatementError(execute);
            Preconditions.checkArgument(execute instanceof PdlDropSchemaResult,
                    "Need PdlDropLakeTableResult but found : " + execute.getClass().getSimpleName());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Installs a data source that only describes a block's columns. Its iterator returns the meta
     * but throws on open, next and get, so anything that tries to read rows fails at once instead
     * of returning empty data.
     */
    private void covertBlockSource(PlanNodeBuilder builder, BlockDataSourceProto blockDataSourceProto) {

        // Converted once, outside the factory lambda, so every iterator the factory creates shares
        // this one BlockMeta.
        BlockMeta blockMeta = Proto2Server.transformMeta(blockDataSourceProto.getMeta().getColumnInfoList());
        builder.dataSource(new IteratorDataSource(() -> new BlockIterator<Context>() {
            @Override
            public void open(Context context) {
                // Rows can never be read from this source; any attempt to open it is reported as
                // unsupported.
                throw new UnsupportedOperationException("meta iterator can't open");
            }

            @Override
            public boolean nextBlock(Context context) {
                throw new UnsupportedOperationException("meta iterator can't next");
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Context context) {
                throw new UnsupportedOperationException("meta iterator can't get");
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                // The only working method: planning can read the column layout through it without
                // opening the iterator.
                return Optional.of(blockMeta);
            }

            @Override
            public void close() throws IOException {
            }
        }, BlockMetaUtils.toVariables(blockMeta)));
    }

    /**
     * Builds a plan whose data-source consumer throws for every source handed to it. The message
     * names the source's type, so any source that reaches the consumer fails plan building.
     */
    private PlanNode buildPlanNode(TransactionProto transaction, NodeProto root) throws Exception {
        return Proto2Server.buildPlanNode(manager, transaction, root, (dataSourceProto, builder) -> {
            throw new UnsupportedOperationException("explain query need only table data source, unsupported source:" + dataSourceProto.getType().name());
        });
    }

    /**
     * Returns one entry that maps the generated query descriptor to a rebuilt copy. If zero copy
     * is off and LOG_PROTO is false, the copy keeps the same marshallers. Only the query method is
     * ever overridden.
     */
    public Map<MethodDescriptor, MethodDescriptor> getOverriddenMethodDescriptors() {
        MethodDescriptor.Builder<QueryRequest, QueryResponse> queryMethodBuilder = WorkerServiceGrpc.getQueryMethod().toBuilder();
        // With zero copy on, the query responses are serialized by the chosen block marshaller
        // instead of the default one.
        if (marshaller != null) {
            queryMethodBuilder.setResponseMarshaller(marshaller);
        }
        // Requests get LogInvalidQueryRequestMarshaller. This is independent of the response
        // marshaller, so both overrides can apply together.
        if (LOG_PROTO) {
            queryMethodBuilder.setRequestMarshaller(new LogInvalidQueryRequestMarshaller());
        }
        return ImmutableMap.of(
                WorkerServiceGrpc.getQueryMethod(), queryMethodBuilder.build());
    }


    /**
     * Runs one worker message through the operation entry and waits for its Future on the gRPC
     * thread before replying. Failures of the Future, and interruption while waiting, land in the
     * catch block and are reported as errors.
     */
    @Override
    public void dealMessage(WorkerMessage request, StreamObserver<WorkerMessage> responseObserver) {
        try {
            // The callback passed alongside the request does nothing; the reply comes only from
            // the returned Future.
            Future<WorkerMessage> deal = workerOperationEntry.deal(request, t -> {
            });
            // get() has no timeout, so this call stays open until the operation completes or
            // fails.
            WorkerMessage workerMessage = deal.get();
            responseObserver.onNext(workerMessage);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

}
