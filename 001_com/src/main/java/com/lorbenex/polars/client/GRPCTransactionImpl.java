/*
 * Turns calls on the Transaction API into protobuf requests and sends them through one
 * BlockClient, marking each request with a TransactionProto built from the table space and
 * transaction id. Short overloads fill in defaults and hand off to the fullest overload: the
 * schema "default_schema", an any-worker or transaction-bound NodeSelector, the default task
 * config and an empty property map. Most operations take the client through getClient, which
 * refuses work once commit or rollback has set the finished flag. Query, write, explain and
 * analyze tasks go to the task consumer and have their relation tree walked by a
 * BlockDataSourceVisitor before the request is built. A "new_calculate_route" parameter in query
 * and write configs switches to a generic WorkerMessage exchange.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.AnalyzeTask;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.BytesResult;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.CustomExecuteTask;
import com.lorbenex.polars.api.CustomQueryTaskConfig;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.SortKeyResult;
import com.lorbenex.polars.api.SqlExecuteModule;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.TaskConfig;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.custom.execute.CustomExecuteConfig;
import com.lorbenex.polars.api.meta.TableMetaKey;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.client.transform.WorkerRequestMessages;
import com.lorbenex.polars.client.transform.WorkerResponseMessages;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.server.meta.TableRequest;
import com.lorbenex.polars.server.worker.CustomExecuteInitRequest;
import com.lorbenex.polars.server.worker.DictionaryMappingRequestProto;
import com.lorbenex.polars.server.worker.DictionaryRequestType;
import com.lorbenex.polars.server.worker.ExecConfig;
import com.lorbenex.polars.server.worker.ExplainRequest;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.server.worker.QueryConfig;
import com.lorbenex.polars.server.worker.QueryMetaRequest;
import com.lorbenex.polars.server.worker.QueryRequest;
import com.lorbenex.polars.server.worker.QueryRequestType;
import com.lorbenex.polars.server.worker.SqlRequest;
import com.lorbenex.polars.server.worker.SqlRequestType;
import com.lorbenex.polars.server.worker.StatisticRequest;
import com.lorbenex.polars.server.worker.WorkerMessage;
import com.lorbenex.polars.server.worker.WriteRequest;
import com.lorbenex.polars.server.worker.WriteRequestType;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortKeyEncoding;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.sun.proto.TableInfoProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only immutable identity (client, table space, id) plus one mutable flag, so equality and
 * hashing depend on the id alone and stay stable after the transaction closes.
 */
class GRPCTransactionImpl implements Transaction {
    private final BlockClient client;
    private final String tableSpace;
    private final long id;
    /**
     * Receives tasks before they are sent from explain(Task, NodeSelector), the classic query and
     * write paths and analyzeTable(Task, NodeSelector); explainMeta, the custom-task path and the
     * new-route branches do not call it.
     */
    private final Consumer<Task> queryTaskConsumer;
    /**
     * Volatile so that a commit or rollback on one thread is seen by getClient on another thread;
     * it changes only from false to true.
     */
    private volatile boolean isFinished = false;

    public GRPCTransactionImpl(BlockClient client, String tableSpace, long id, Consumer<Task> taskConsumer) {
        this.client = client;
        this.tableSpace = tableSpace;
        this.id = id;
        this.queryTaskConsumer = taskConsumer;
    }

    @NotNull
    private static ExecConfig createExecConfig(TaskConfig config) {
        ExecConfig.Builder builder =
                ExecConfig.newBuilder()
                        .setResourceName(config.getSpaceName())
                        .setMemoryCapacity(config.getMemoryCapacity())
                        .setThreadLimit(config.getThreadLimit())
                        .setExecutionTimeoutMs(config.getExecutionTimeoutMs());
        config.getParameters().forEach(builder::putParameters);
        return builder.build();
    }

    /**
     * A new proto is built on every call, so each request carries the same table space and id.
     */
    private TransactionProto getTransaction() {
        return TransactionProto.newBuilder().setTableSpace(tableSpace).setId(id).build();
    }

    /**
     * Every guarded operation calls this first. Commit and rollback also call it before setting
     * the flag, so a second commit or rollback, or any later query, throws IllegalStateException
     * with a message such as "Txn:[7] in table space:[ts] closed already" for id 7 and table space
     * "ts".
     */
    private BlockClient getClient() {
        if (isFinished) {
            throw new IllegalStateException(
                    "Txn:["
                            + id
                            + "] in table space:["
                            + tableSpace
                            + "] closed already");
        }
        return client;
    }

    /**
     * Uses the fixed schema name "default_schema"; the two-argument overload below builds the
     * actual TableRequest.
     */
    @Override
    public Result getLatestTable(String table) {
        return getLatestTable("default_schema", table);
    }

    @Override
    public Result getLatestDetailTable(String table) {
        return getLatestDetailTable("default_schema", table);
    }

    /**
     * Sends schema, table and this transaction in one TableRequest; getClient throws if the
     * transaction is already finished.
     */
    @Override
    public Result getLatestTable(String schema, String table) {
        return getClient()
                .getLatestTable(
                        TableRequest.newBuilder()
                                .setSchemaName(schema)
                                .setTableName(table)
                                .setTransaction(getTransaction())
                                .build());
    }

    /**
     * Same request shape as getLatestTable but dispatched to the client's detail lookup.
     */
    @Override
    public Result getLatestDetailTable(String schema, String table) {
        return getClient()
                .getLatestDetailTable(
                        TableRequest.newBuilder()
                                .setTableName(table)
                                .setSchemaName(schema)
                                .setTransaction(getTransaction())
                                .build());
    }

    /**
     * Defaults to an any-worker selector, then to the POLARS engine, then to an empty property map
     * through the overload chain below.
     */
    @Override
    public Result execute(String sql, String taskName) {
        return execute(sql, taskName, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result execute(String sql, String taskName, NodeSelector nodeSelector) {
        return execute(sql, taskName, SqlExecuteModule.POLARS, nodeSelector);
    }

    /**
     * Builds an SQL_INIT_REQUEST with the engine mapped to its proto enum and all properties
     * copied in. The lambda gets an Optional node-role proto from the client and, when one is
     * present, converts it and stores it on the caller's NodeSelector through
     * setFinalUsedNodeInfo, so the caller can read which node handled the SQL once the call
     * returns.
     */
    @Override
    public Result execute(String sql, String taskName, SqlExecuteModule sqlExecEngine, NodeSelector nodeSelector, Map<String, String> properties) {
        return getClient()
                .execute(
                        SqlRequest.newBuilder()
                                .setSql(sql)
                                .setTransaction(getTransaction())
                                .setRequestType(SqlRequestType.SQL_INIT_REQUEST)
                                .setTaskName(taskName)
                                .setSqlExecType(API2Proto.transformSqlExecEngineType(sqlExecEngine))
                                .putAllProperties(properties)
                                .build(),
                        API2Proto.transformNodeSelector(nodeSelector),
                        nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
    }

    @Override
    public Result execute(String sql, String taskName, SqlExecuteModule sqlExecEngine, NodeSelector nodeSelector) {
        // Supplies a new empty map, so the request carries no extra properties.
        return execute(sql, taskName, sqlExecEngine, nodeSelector, new HashMap<>());
    }

    @Override
    public Result execute(String sql, String taskName, SqlExecuteModule sqlExecEngine) {
        return execute(sql, taskName, sqlExecEngine, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result executeSql(String sql, String taskName) {
        // Defaults to an any-worker selector, like execute.
        return executeSql(sql, taskName, NodeSelector.createWorkerAnySelector());
    }

    /**
     * Unlike execute, sets no engine type and no properties and goes to the client's executeSql;
     * node-role info is written back to the selector the same way.
     */
    @Override
    public Result executeSql(String sql, String taskName, NodeSelector nodeSelector) {
        return getClient()
                .executeSql(
                        SqlRequest.newBuilder()
                                .setSql(sql)
                                .setTransaction(getTransaction())
                                .setRequestType(SqlRequestType.SQL_INIT_REQUEST)
                                .setTaskName(taskName)
                                .build(),
                        API2Proto.transformNodeSelector(nodeSelector),
                        nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
    }

    @Override
    public Result explain(Task task) {
        // The default selector is tied to this table space and id, whereas query and write default
        // to any worker.
        return explain(task, NodeSelector.createWorkerTransactionSelector(tableSpace, id));
    }

    @Override
    public Result explain(Task task, NodeSelector nodeSelector) {
        // A task of any other type fails here with ClassCastException. The consumer sees the task
        // before the tree is visited and serialized.
        QueryTask queryTask = (QueryTask) task;
        queryTaskConsumer.accept(queryTask);
        RelationNode root = queryTask.getRoot();
        BlockDataSourceVisitor visitor = new BlockDataSourceVisitor();
        // The whole tree is visited before it is converted with API2Proto.transformNode; the
        // visitor is not handed to the client on this path.
        root.accept(visitor);
        return getClient()
                .explainQuery(
                        ExplainRequest.newBuilder()
                                .setTransformation(API2Proto.transformNode(root))
                                .setTransaction(getTransaction())
                                .build(),
                        API2Proto.transformNodeSelector(nodeSelector));
    }

    @Override
    public Result explain(RelationNode relationNode) {
        // Uses the same transaction-bound default selector as explain(Task).
        return explain(relationNode, NodeSelector.createWorkerTransactionSelector(tableSpace, id));
    }

    @Override
    public Result explain(RelationNode relationNode, NodeSelector nodeSelector) {
        // Same as explain(Task, NodeSelector) but starts from a bare relation tree, so no task
        // reaches the consumer.
        BlockDataSourceVisitor visitor = new BlockDataSourceVisitor();
        relationNode.accept(visitor);
        return getClient()
                .explainQuery(
                        ExplainRequest.newBuilder()
                                .setTransformation(API2Proto.transformNode(relationNode))
                                .setTransaction(getTransaction())
                                .build(),
                        API2Proto.transformNodeSelector(nodeSelector));
    }

    @Override
    public Result query(Task task) {
        // Falls back to QueryTaskConfig.defaultConfig() and, through the next overload, an
        // any-worker selector.
        return query(task, QueryTaskConfig.defaultConfig());
    }

    @Override
    public Result query(Task task, QueryTaskConfig config) {
        return query(task, config, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result query(Task task, NodeSelector nodeSelector) {
        return query(task, QueryTaskConfig.defaultConfig(), nodeSelector);
    }

    /**
     * Dispatches on the runtime type: QueryTask to runQueryTask, CustomExecuteTask to
     * runCustomTask, anything else to UnsupportedOperationException naming the class. A null task
     * fails both instanceof checks and then throws NullPointerException at task.getClass().
     */
    @Override
    public Result query(Task task, QueryTaskConfig config, NodeSelector nodeSelector) {
        if (task instanceof QueryTask) {
            return runQueryTask(task, config, nodeSelector);
        } else if (task instanceof CustomExecuteTask) {
            return runCustomTask(task, config, nodeSelector);
        } else {
            throw new UnsupportedOperationException(
                    "unsupported task type " + task.getClass().getName());
        }
    }

    @Override
    public ListenableFuture<Result> queryAsync(Task task, QueryTaskConfig config, NodeSelector nodeSelector) {
        // The asynchronous query form throws on every call, whatever the arguments.
        throw new UnsupportedOperationException();
    }

    private Result runQueryTask(
            Task task, QueryTaskConfig queryConfig, NodeSelector nodeSelector) {
        // Route through the generic worker message channel when enabled by the task parameters
        if (Boolean.parseBoolean(queryConfig.getParameters().get("new_calculate_route"))) {
            // Boolean.parseBoolean is true only for "true" in any letter case; a missing key gives
            // null and so false, which makes the classic path below the default. In this branch
            // the whole task and config go into one WorkerMessage, the call blocks in dealMessage,
            // and the reply becomes a Result through message2Result; the consumer and visitor are
            // not used.
            WorkerMessage msgRequest = WorkerRequestMessages.queryMessage(getTransaction(),
                    (QueryTask) task,
                    queryConfig);
            WorkerMessage msgResponse = getClient().dealMessage(msgRequest,
                    API2Proto.transformNodeSelector(nodeSelector),
                    nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
            return WorkerResponseMessages.message2Result(msgResponse);
        }
        // Classic path: the consumer sees the task, the tree is visited, and the INIT_QUERY
        // request is sent together with the visitor's source iterator so the client gets both the
        // plan and the iterator from one walk.
        QueryTask queryTask = (QueryTask) task;
        queryTaskConsumer.accept(queryTask);
        RelationNode root = queryTask.getRoot();
        BlockDataSourceVisitor visitor = new BlockDataSourceVisitor();
        root.accept(visitor);
        return getClient()
                .query(
                        QueryRequest.newBuilder()
                                .setType(QueryRequestType.INIT_QUERY)
                                .setInitQueryRequest(
                                        WorkerRequestMessages.queryRequest(getTransaction(), queryTask, queryConfig))
                                .build(),
                        visitor.getSourceIterator(),
                        API2Proto.transformNodeSelector(nodeSelector),
                        nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
    }

    /**
     * The custom execution config falls back to the query config unless a CustomQueryTaskConfig
     * carries a non-null custom config. With a plain QueryTaskConfig both exec configs in the
     * request are built from the same object and come out identical.
     */
    private Result runCustomTask(
            Task task, QueryTaskConfig queryConfig, NodeSelector nodeSelector) {
        QueryTaskConfig customExecuteConfig = queryConfig;
        if (queryConfig instanceof CustomQueryTaskConfig) {
            if (((CustomQueryTaskConfig) queryConfig).getCustomConfig() != null) {
                customExecuteConfig = (((CustomQueryTaskConfig) queryConfig).getCustomConfig());
            }
        }
        // Casting here relies on query having checked instanceof CustomExecuteTask before calling.
        CustomExecuteTask customExecuteTask = (CustomExecuteTask) task;
        CustomExecuteInitRequest.Builder builder =
                CustomExecuteInitRequest.newBuilder()
                        .setTaskName(task.getTaskName())
                        .setTaskDetail(task.detail())
                        .setTransaction(getTransaction())
                        .setQueryExecConfig(
                                QueryConfig.newBuilder()
                                        .setExecConfig(createExecConfig(queryConfig))
                                        .build())
                        .setCustomExecConfig(
                                com.lorbenex.polars.server.worker.QueryConfig.newBuilder()
                                        .setExecConfig(createExecConfig(customExecuteConfig))
                                        .build());
        // Configs are added in the order the task returns them; the serializer config is set on
        // its own field afterwards.
        for (CustomExecuteConfig conf : customExecuteTask.getConfigs()) {
            builder.addConfigs(API2Proto.transformCustomExecuteConfig(conf));
        }
        builder.setSerializeConfig(
                API2Proto.transformCustomExecuteConfig(customExecuteTask.getSerializerConfig()));
        return getClient()
                .executeCustom(
                        builder.build(),
                        API2Proto.transformNodeSelector(nodeSelector),
                        nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
    }

    @Override
    public Result explainMeta(Task task) {
        // Casts to QueryTask and sends only the serialized tree and transaction; no selector is
        // passed and the consumer is not called.
        QueryTask queryTask = (QueryTask) task;
        RelationNode root = queryTask.getRoot();
        BlockDataSourceVisitor visitor = new BlockDataSourceVisitor();
        root.accept(visitor);
        return getClient()
                .meta(
                        QueryMetaRequest.newBuilder()
                                .setRoot(API2Proto.transformNode(root))
                                .setTransaction(getTransaction())
                                .build());
    }

    @Override
    public Result write(Task task) {
        // Write overloads default to DataFlowTaskConfig.defaultConfig(), an any-worker selector
        // and a null result callback.
        return write(task, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result write(Task task, DataFlowTaskConfig config) {
        return write(task, config, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result write(Task task, DataFlowTaskConfig config, AsyncResultCallback resultCallback) {
        return write(task, config, resultCallback, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result write(Task task, NodeSelector nodeSelector) {
        return write(task, DataFlowTaskConfig.defaultConfig(), nodeSelector);
    }

    @Override
    public Result write(Task task, DataFlowTaskConfig config, NodeSelector nodeSelector) {
        // Passes a null AsyncResultCallback, which the full overload hands on to the client
        // unchanged.
        return write(task, config, null, nodeSelector);
    }

    @Override
    public Result write(Task task, DataFlowTaskConfig config, AsyncResultCallback resultCallback, NodeSelector nodeSelector) {
        // Route through the generic worker message channel when enabled by the task parameters
        if (Boolean.parseBoolean(config.getParameters().get("new_calculate_route"))) {
            // The new route accepts only ETLTask; anything else fails the state check before any
            // message is built.
            Preconditions.checkState(task instanceof ETLTask);
            WorkerMessage msgRequest = WorkerRequestMessages.writeMessage(getTransaction(),
                    (ETLTask) task,
                    config);
            // Unlike the query route this one is asynchronous: dealMessageAsync returns a future,
            // and message2AsyncResult wraps it using the client's message executor.
            ListenableFuture<WorkerMessage> msgResponse = getClient().dealMessageAsync(msgRequest, API2Proto.transformNodeSelector(nodeSelector), nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
            return WorkerResponseMessages.message2AsyncResult(msgResponse, client.getMessageExecutor());
        }
        // Casting to ETLTask means a non-ETL task throws ClassCastException on the classic path.
        DataFlow dataFlow = ((ETLTask) task).getDataFlow();
        // The consumer is called before the transformation check below, so a task that then fails
        // the check has already been passed to it.
        queryTaskConsumer.accept(task);
        WriteRequest.Builder builder = WriteRequest.newBuilder().setType(WriteRequestType.INIT_WRITE);
        Transformation transformation = dataFlow.getTransformation();
        // Requires a non-null transformation with a present root; the root is used both for the
        // visitor walk and, through the task, for the init write request.
        Preconditions.checkState(transformation != null && transformation.getRoot().isPresent());
        RelationNode root = transformation.getRoot().get();
        builder.setInitWriteRequest(
                WorkerRequestMessages.writeRequest(getTransaction(), (ETLTask) task, config));
        BlockDataSourceVisitor visitor = new BlockDataSourceVisitor();
        root.accept(visitor);
        NodeSelectorProto nodeSelectorProto = API2Proto.transformNodeSelector(nodeSelector);
        // Hands over the visitor's source iterator, the INIT_WRITE request, the optional result
        // callback and the selector, and records the used node on the caller's selector as in the
        // other paths.
        return getClient()
                .write(visitor.getSourceIterator(), builder.build(), resultCallback, nodeSelectorProto,
                        nodeRoleInfoProtoOptional -> nodeRoleInfoProtoOptional.ifPresent(nodeRoleInfoProto -> nodeSelector.setFinalUsedNodeInfo(Proto2API.transformNodeRoleInfo(nodeRoleInfoProto))));
    }

    @Override
    public Result commit() {
        // Fetching the client first makes a second commit or a commit after rollback throw before
        // the flag changes.
        BlockClient client = getClient();
        // The flag is set before the remote commit, so the transaction counts as finished even if
        // client.commit throws or reports an error.
        isFinished = true;
        return client.commit(this);
    }

    /**
     * Package-private accessor, with getId, for code in this package that receives this object,
     * such as in client.commit(this).
     */
    String getTableSpace() {
        return tableSpace;
    }

    @Override
    public Result rollback() {
        // Same order as commit: guard, mark finished, then ask the client to roll back this
        // transaction.
        BlockClient client = getClient();
        isFinished = true;
        return client.rollback(this);
    }

    @Override
    public Result alterTable(
            String tableName,
            String newName,
            Map<Integer, ColumnInfo> insertColumns,
            Map<Integer, AccessoryColumnInfo> insertAccessoryColumns,
            List<String> dropColumns,
            Map<String, String> modifyColumnName,
            long expectVersion) {
        // Uses the schema "default_schema" and otherwise passes every argument through unchanged.
        return alterTable(
                "default_schema",
                tableName,
                newName,
                insertColumns,
                insertAccessoryColumns,
                dropColumns,
                modifyColumnName,
                expectVersion);
    }

    @Override
    public Result alterTable(
            String schemaName,
            String tableName,
            String newName,
            Map<Integer, ColumnInfo> insertColumns,
            Map<Integer, AccessoryColumnInfo> insertAccessoryColumns,
            List<String> dropColumns,
            Map<String, String> modifyColumnName,
            long expectVersion) {
        // The table space is passed on its own as well as inside the transaction proto.
        return getClient()
                .alterTable(
                        getTransaction(),
                        tableSpace,
                        schemaName,
                        tableName,
                        newName,
                        insertColumns,
                        insertAccessoryColumns,
                        dropColumns,
                        modifyColumnName,
                        expectVersion);
    }

    @Override
    public Result alterTable(
            String tableName,
            String newName,
            Map<Integer, ColumnInfo> insertColumns,
            List<String> dropColumns,
            Map<String, String> modifyColumnName,
            long expectVersion) {
        // Supplies an empty accessory-column map, so only regular columns are inserted.
        return alterTable(
                tableName,
                newName,
                insertColumns,
                new HashMap<>(),
                dropColumns,
                modifyColumnName,
                expectVersion);
    }

    @Override
    public Result isFinish() {
        // Reads the flag without going through getClient, so it still answers after commit or
        // rollback.
        return new BoolResult("txn status", isFinished);
    }

    @Override
    public Result analyzeTable(String schema, String table, List<String> cols, long version) {
        return analyzeTable(schema, table, cols, version, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result analyzeTable(
            String schema, String table, List<String> cols, long version, NodeSelector nodeSelector) {
        // Column names are copied into an ImmutableList before they reach the client.
        return getClient()
                .analyzeTable(
                        getTransaction(),
                        schema,
                        table,
                        ImmutableList.copyOf(cols),
                        version,
                        API2Proto.transformNodeSelector(nodeSelector));
    }

    @Override
    public Result analyzeTable(
            String schema,
            String table,
            List<String> cols,
            long version,
            RelationNode node,
            NodeSelector nodeSelector) {
        // Same as the previous overload but also passes a relation node to the client as it is,
        // without serializing it here.
        return getClient()
                .analyzeTable(
                        getTransaction(),
                        schema,
                        table,
                        ImmutableList.copyOf(cols),
                        version,
                        node,
                        API2Proto.transformNodeSelector(nodeSelector));
    }

    @Override
    public Result analyzeTable(Task task, NodeSelector nodeSelector) {
        // Casts to AnalyzeTask; the consumer sees it before the request is built.
        AnalyzeTask analyzeTask = (AnalyzeTask) task;
        queryTaskConsumer.accept(analyzeTask);
        RelationNode root = analyzeTask.getRoot();
        BlockDataSourceVisitor visitor = new BlockDataSourceVisitor();
        StatisticRequest.Builder requestBuilder =
                StatisticRequest.newBuilder()
                        .setTransaction(getTransaction())
                        .setSchemaName(analyzeTask.getSchemaName())
                        .setTableName(analyzeTask.getTableName())
                        .setVersion(analyzeTask.getVersion())
                        .setTaskName(task.getTaskName())
                        .setTaskDetail(task.detail())
                        .addAllColNames(ImmutableList.copyOf(analyzeTask.getColNames()));
        // The root is optional for analysis: when it is null no node is set and no visit happens,
        // so the request carries only the table, version and columns.
        if (root != null) {
            root.accept(visitor);
            requestBuilder.setNode(API2Proto.transformNode(root));
        }
        return getClient()
                .analyzeTable(requestBuilder.build(), API2Proto.transformNodeSelector(nodeSelector));
    }

    @Override
    public Result analyzeTable(Task task) {
        // Uses an any-worker selector by default.
        return analyzeTable(task, NodeSelector.createWorkerAnySelector());
    }

    @Override
    public Result describeTable(String schemaName, String tableName, List<String> cols, long version) {
        return describeTable(schemaName, tableName, cols, version, NodeSelector.createWorkerAnySelector());
    }

    /**
     * Copies the column list and forwards schema, table, version and selector with this
     * transaction.
     */
    @Override
    public Result describeTable(String schemaName, String tableName, List<String> cols, long version, NodeSelector nodeSelector) {
        return getClient()
                .describeTable(
                        getTransaction(),
                        schemaName,
                        tableName,
                        ImmutableList.copyOf(cols),
                        version,
                        API2Proto.transformNodeSelector(nodeSelector)
                );
    }

    @Override
    public Result createSortKey(TableInfo tableInfo, final List<SortSchema> sortKeys) {
        // getClient runs inside the try, so on a finished transaction the IllegalStateException
        // comes back as an ErrorResult instead of being thrown.
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The sort schemas become a SortKey that is written into an in-memory buffer; its
            // bytes are stored as the value for TableMetaKey.SORT_KEY.
            SortKeyEncoding.serialize(SortKey.init(sortKeys), output);
            return getClient()
                    .addTableMeta(
                            getTransaction(),
                            tableInfo.tablespace,
                            tableInfo.schemaName,
                            tableInfo.name,
                            null,
                            tableInfo.version,
                            ImmutableMap.of(TableMetaKey.SORT_KEY, output.toByteArray()),
                            ImmutableMap.of()
                    );
        } catch (Exception e) {
            return new ErrorResult(ProtoThrowableUtils.getDescription(e), e.getMessage(), e);
        }
    }

    @Override
    public Result getSortKey(TableInfo tableInfo) {
        try {
            Result result = getClient()
                    .getTableMeta(
                            getTransaction(),
                            tableInfo.schemaName,
                            tableInfo.name,
                            null,
                            tableInfo.version,
                            TableMetaKey.SORT_KEY
                    );
            // Any result that is not a BytesResult, such as an error from the client, is returned
            // unchanged.
            if (!(result instanceof BytesResult)) {
                return result;
            }
            Optional<byte[]> obj = ((BytesResult) result).getObj();
            // A BytesResult with no bytes becomes an ErrorResult wrapping
            // NoSuchElementException("No sort key value"); otherwise the bytes are decoded back
            // into a SortKey.
            if (obj.isPresent()) {
                ByteArrayInputStream input = new ByteArrayInputStream(obj.get());
                SortKey sortKey = SortKeyEncoding.deserialize(input);
                return new SortKeyResult("sortKey", sortKey);
            } else {
                NoSuchElementException e = new NoSuchElementException("No sort key value");
                return new ErrorResult(ProtoThrowableUtils.getDescription(e), e.getMessage(), e);
            }
        } catch (Exception e) {
            // Catches failures from getClient, the meta lookup and decoding alike, and reports
            // them through ProtoThrowableUtils as an ErrorResult.
            return new ErrorResult(ProtoThrowableUtils.getDescription(e), e.getMessage(), e);
        }
    }

    @Override
    public Result deleteSortKey(final TableInfo tableInfo) {
        try {
            // Removes only the SORT_KEY meta entry for the given table and version; exceptions
            // become an ErrorResult, as in createSortKey.
            return getClient()
                    .deleteTableMeta(
                            getTransaction(),
                            tableInfo.schemaName,
                            tableInfo.name,
                            null,
                            tableInfo.version,
                            TableMetaKey.SORT_KEY
                    );
        } catch (Exception e) {
            return new ErrorResult(ProtoThrowableUtils.getDescription(e), e.getMessage(), e);
        }
    }

    @Override
    public Result createDictionaryMapping(String schemeName, String space, String leftName, String leftCol, String rightName, String rightCol) {
        // Both tables share the same schema and table space; only table and column names differ
        // between left and right.
        DictionaryMappingRequestProto.Builder builder = DictionaryMappingRequestProto.newBuilder()
                .setLeftTableInfo(TableInfoProto.newBuilder().setTableSpace(space).setTableName(leftName).setSchemaName(schemeName).build())
                .setLeftColumnName(leftCol)
                .setRightTableInfo(TableInfoProto.newBuilder().setSchemaName(schemeName).setTableSpace(space).setTableName(rightName).build())
                .setRightColumnName(rightCol)
                .setTransaction(getTransaction());
        // The GENERATE type asks for a mapping to be created between the two columns.
        return client.dealDictionaryMapping(builder.setType(DictionaryRequestType.GENERATE).build());
    }

    @Override
    public Result queryDictionaryMapping(String schemeName, String space, String leftName, String leftCol, String rightName, String rightCol) {
        DictionaryMappingRequestProto.Builder builder = DictionaryMappingRequestProto.newBuilder()
                .setLeftTableInfo(TableInfoProto.newBuilder().setTableSpace(space).setTableName(leftName).setSchemaName(schemeName).build())
                .setLeftColumnName(leftCol)
                .setRightTableInfo(TableInfoProto.newBuilder().setSchemaName(schemeName).setTableSpace(space).setTableName(rightName).build())
                .setRightColumnName(rightCol)
                .setTransaction(getTransaction());
        // Same request as createDictionaryMapping but with type QUERY, which looks up the mapping
        // instead of generating it.
        return client.dealDictionaryMapping(builder.setType(DictionaryRequestType.QUERY).build());
    }

    long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "GRPCTransactionImpl{" +
                "tableSpace='" + tableSpace + '\'' +
                ", id=" + id +
                ", isFinished=" + isFinished +
                '}';
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the id into the low 32 bits; >>> binds tighter than ^. For id
        // 0x100000002 the shift gives 1, XOR gives 0x100000003, and the int cast keeps 3. The
        // table space is left out, matching equals.
        return (int) (id >>> 32 ^ id);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id decides equality; two instances with the same id but different table spaces
        // compare equal.
        if (obj == this) {
            return true;
        }
        // Allow comparison against a weak reference holding a transaction
        if (obj instanceof WeakReference) {
            // Unwraps a WeakReference so a lookup by reference matches the transaction it holds; a
            // cleared reference yields null, which fails the next check and returns false.
            obj = ((WeakReference) obj).get();
        }
        if (!(obj instanceof GRPCTransactionImpl)) {
            return false;
        }
        return id == ((GRPCTransactionImpl) obj).id;
    }
}
