/*
 * Static helpers that turn worker requests into statements run inside an existing transaction, and
 * turn the statement results into response protos or thrown exceptions. Each entry point reopens
 * the caller's transaction from the table space and id in its TransactionProto, either through a
 * Probe-created ProbeTransaction or through ProbeTxnUtils.run, and then runs a SQL text, query
 * plan, data flow, analyze, describe or explain statement. Plan trees arrive as NodeProto and are
 * rebuilt by Proto2Server.buildPlanNode, which hands each non-table data source to a
 * DataSourceConsumer that adds a matching source to the PlanNodeBuilder. genJob builds Job
 * objects, RPC-backed when this node is a worker and local otherwise.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.BlockDataSourceProto;
import com.lorbenex.polars.api.proto.CacheDataSourceProto;
import com.lorbenex.polars.api.proto.CommonTableExpressionDataSourceProto;
import com.lorbenex.polars.api.proto.CustomDataSourceProto;
import com.lorbenex.polars.api.proto.DataLocationProto;
import com.lorbenex.polars.api.proto.DataResultResponse;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.DataSourceTypeProto;
import com.lorbenex.polars.api.proto.ExplainResponse;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.api.proto.StatisticsProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.data.service.DataLocation;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.etl.SimpleDataFlow;
import com.lorbenex.polars.etl.Transformation;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.TaskCancelException;
import com.lorbenex.polars.execution.TaskErrorException;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskExecutorSuccessResult;
import com.lorbenex.polars.execution.job.GrpcTaskInfoMetaWorkerClient;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.ETLStatementResult;
import com.lorbenex.polars.model.ExplainResult;
import com.lorbenex.polars.model.LakeSqlStatement;
import com.lorbenex.polars.model.LakeStatementResult;
import com.lorbenex.polars.model.QueryStatementResult;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatisticsResult;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.mpp.rocket.TaskExecutorDataLocationResult;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.server.transform.FunctionTranslatorType;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.ProbeTxnUtils;
import com.lorbenex.polars.utils.Utils;

import io.grpc.ManagedChannel;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class WorkerServerUtils {

    /**
     * Runs raw SQL text inside the transaction named by the request; the statement result is
     * returned as is, so callers must check it for errors themselves.
     */
    public static StatementResult execute(DBManagerService manager, SqlRequest request) throws Throwable {
        TransactionProto txnProto = request.getTransaction();
        // The transaction is opened by table space plus transaction id, so the id must already
        // exist in that table space.
        ProbeTransaction begin = new Probe(manager, txnProto.getTableSpace()).create(
                txnProto.getTableSpace(),
                txnProto.getId());
        return begin.execute(request.getSql());
    }

    /**
     * Runs lake SQL under a LAKE job built by genJob; the request's property map is passed with
     * the statement, and the result is returned unchecked.
     */
    public static StatementResult executeLakeSql(DBManagerService manager, SqlRequest request) throws Throwable {
        Job polars_lake_task = genJob(manager, request.getTaskName(), "Polars lake task", request.getTransaction().getTableSpace(),
                TaskType.LAKE);

        // The job gets the request's table space, but the run itself is given the fixed string
        // "no_table_space"; only the transaction id comes from the request.
        return ProbeTxnUtils.run(
                manager,
                "no_table_space",
                new LakeSqlStatement(
                        polars_lake_task,
                        request.getSql(),
                        request.getPropertiesMap()
                ),
                request.getTransaction().getId()
        );
    }

    /**
     * Parses and translates SQL into a plan without executing it. Names without a schema resolve
     * in the table space's default schema.
     */
    public static PlanNode parsSql(DBManagerService manager, SqlRequest request) throws Exception {
        TransactionProto txnProto = request.getTransaction();
        ProbeTransaction begin = new Probe(manager, txnProto.getTableSpace()).create(
                txnProto.getTableSpace(),
                txnProto.getId());
        // The parser is bound to the reopened transaction, so table lookups during translation see
        // that transaction's state; nothing is executed here.
        return ParserInterface.createParser(begin, txnProto.getTableSpace()).translate(request.getSql());
    }

    /**
     * Runs an already built plan as a COMMON query in the given transaction and returns the block
     * pipeline of its result; each resource and timeout setting is copied field by field from
     * config's exec config.
     */
    public static BlockPipeline runQuery(DBManagerService manager,
                                         Job job,
                                         TransactionProto transaction,
                                         PlanNode planNode,
                                         QueryConfig config) throws Throwable {
        String tableSpace = transaction.getTableSpace();
        long tx = transaction.getId();
        // ProbeTxnUtils.run opens the transaction itself, so unlike query() no Probe is created
        // here.
        StatementResult statementResult = ProbeTxnUtils.run(
                manager,
                tableSpace,
                Statements.createQuery(
                        tableSpace,
                        job,
                        planNode,
                        QueryStatement.QueryConfig.create(config.getExecConfig().getResourceName(),
                                config.getExecConfig().getMemoryCapacity(),
                                config.getExecConfig().getThreadLimit(),
                                config.getExecConfig().getPriorityLevel(),
                                QueryStatement.QueryTaskType.COMMON,
                                config.getExecConfig().getExecutionTimeoutMs(),
                                config.getExecConfig().getParametersMap())
                ),
                tx
        );
        // Error and cancel results throw inside the checker; if the result has no block data, the
        // Optional.get() call throws NoSuchElementException instead of returning null.
        return checkStatementErrorAndTryGetPipeLine(statementResult).get();
    }

    /**
     * Converts a statement result into either a thrown exception or its optional block pipeline.
     * Query and lake results go through the same checks; any other result type that is not an
     * error gives Optional.empty().
     */
    @NotNull
    public static Optional<BlockPipeline> checkStatementErrorAndTryGetPipeLine(StatementResult statementResult) throws Throwable {
        // A statement-level error rethrows the exception stored in the result, keeping its
        // original type.
        if (statementResult instanceof StatementErrorResult) {
            StatementErrorResult errorResult = ((StatementErrorResult) statementResult);
            throw errorResult.getException();
        } else if (statementResult instanceof QueryStatementResult) {
            TaskExecutorResult result = ((QueryStatementResult) statementResult).getResult();
            // A task error rethrows its own exception when one is attached; otherwise the result
            // info text is all that is reported, wrapped in a RuntimeException.
            if (result instanceof TaskExecutorErrorResult) {
                Optional<Throwable> taskExecutorError = result.exception();
                if (taskExecutorError.isPresent()) {
                    throw taskExecutorError.get();
                } else {
                    throw new RuntimeException("run query failed detail reason is " + result.resultInfo());
                }
            } else if (result instanceof TaskExecutorCancelResult) {
                // A cancelled task is turned into a plain RuntimeException carrying its result
                // info, so callers cannot tell a cancel from other failures by exception type.
                throw new RuntimeException(result.resultInfo());
            }
            // Reached for success-like results; blockData() may still be empty, which runQuery
            // turns into a NoSuchElementException.
            return result.blockData();
        } else if (statementResult instanceof LakeStatementResult) {
            TaskExecutorResult result = ((LakeStatementResult) statementResult).getResult();
            if (result instanceof TaskExecutorErrorResult) {
                Optional<Throwable> taskExecutorError = result.exception();
                if (taskExecutorError.isPresent()) {
                    throw taskExecutorError.get();
                } else {
                    throw new RuntimeException("run query failed detail reason is " + result.resultInfo());
                }
            } else if (result instanceof TaskExecutorCancelResult) {
                throw new RuntimeException(result.resultInfo());
            }
            return result.blockData();
        }
        return Optional.empty();
    }

    /**
     * Builds a Job of the given task type. On a worker node the job is created with a factory that
     * gives each task a GrpcTaskInfoMetaWorkerClient on the master's default channel, so task info
     * goes to the master; on other nodes a local job is created. Task types other than the four
     * handled ones throw IllegalArgumentException.
     */
    public static Job genJob(DBManagerService manager, String taskName, String taskDetail, String tableSpace, TaskType taskType) {
        Job res;
        if (manager.getPolarsCenter().getClusterManager().isWorker()) {
            // The master role is read with Optional.get(), so a worker whose options hold no
            // master fails here with NoSuchElementException.
            RoleInfo masterInfo = manager.getPolarsCenter().getOptions().getMaster().get();
            // One channel is fetched per genJob call and captured by every client factory lambda
            // below, so all tasks of this job share it.
            ManagedChannel channel = manager.getPolarsCenter().getOptions().getChannelManager().getDefaultChannel(masterInfo.getClusterAddressSet().getMasterDefaultMeta());
            SnapRoleIdentity snapRoleIdentity = manager.getPolarsCenter().getOptions().getSelfRole().getIdentity();

            // QUERY and CUSTOM_EXECUTE factories take table space before detail, while ETL and
            // LAKE take detail before table space; the arguments follow each factory's own order.
            switch (taskType) {
                case QUERY:
                    res = Task.createRpcQueryJob(taskName, tableSpace, taskDetail, snapRoleIdentity, t -> GrpcTaskInfoMetaWorkerClient.create(t, channel));
                    break;
                case ETL:
                    res = Task.createRpcEtlJob(taskName, taskDetail, tableSpace, snapRoleIdentity, t -> GrpcTaskInfoMetaWorkerClient.create(t, channel));
                    break;
                case LAKE:
                    res = Task.createRpcLakeJob(taskName, taskDetail, tableSpace, snapRoleIdentity, t -> GrpcTaskInfoMetaWorkerClient.create(t, channel));
                    break;
                case CUSTOM_EXECUTE:
                    res = Task.createRpcCustomExecuteJob(taskName, tableSpace, taskDetail, snapRoleIdentity, t -> GrpcTaskInfoMetaWorkerClient.create(t, channel));
                    break;
                default:
                    throw new IllegalArgumentException("Can't support task type : " + taskType);

            }
        } else {
            // The local branch mirrors the worker branch but creates jobs without a role identity
            // or client factory.
            switch (taskType) {
                case QUERY:
                    res = Task.createQueryJob(taskName, tableSpace, taskDetail);
                    break;
                case ETL:
                    res = Task.createEtlJob(taskName, taskDetail, tableSpace);
                    break;
                case LAKE:
                    // The local lake job ignores taskDetail and always gets the fixed detail text
                    // "Polars data lake task".
                    res = Task.createLake(taskName, tableSpace, "Polars data lake task");
                    break;
                case CUSTOM_EXECUTE:
                    res = Task.createCustomExecute(taskName, tableSpace, taskDetail);
                    break;
                default:
                    throw new IllegalArgumentException("Can't support task type : " + taskType);

            }
        }
        return res;
    }

    /**
     * Builds the write target for a data flow. COLUMN_OVERWRITE writes only the named columns,
     * resolved against latestTable in request order; the other modes write all of the table's
     * origin columns. Example: names ["a","b"] on a table with columns a, b, c give a two-element
     * target array [a, b].
     */
    @NotNull
    public static Destination getDestination(TableDestinationProto destination, String tableSpace, String schemaName, SnapTable latestTable) {
        Destination.Type covert = covert(destination.getType());
        // The destination type is decided from the proto before any column lookup, so an unmapped
        // type fails in covert() first.
        if (covert == Destination.Type.COLUMN_OVERWRITE) {
            int columnNamesCount = destination.getColumnNamesCount();
            // An empty column list fails the precondition, so column overwrite never runs with
            // zero target columns.
            Preconditions.checkArgument(columnNamesCount > 0, "Destination:[%s] in column write mode must provide target column names", latestTable.name);
            Column[] targetColumns = new Column[columnNamesCount];
            // Each name is looked up on the table; the first name the table lacks fails the
            // precondition and stops the loop.
            for (int i = 0; i < columnNamesCount; i++) {
                String columnNames = destination.getColumnNames(i);
                Optional<Column> column = latestTable.getColumn(columnNames);
                Preconditions.checkArgument(column.isPresent(), "Destination the target column:[%s] is missing in table:", columnNames, latestTable);
                targetColumns[i] = column.get();
            }
            return new Destination(tableSpace, schemaName, latestTable, targetColumns, covert);
        } else {
            return new Destination(tableSpace, schemaName, latestTable, latestTable.originColumns, covert);
        }
    }

    /**
     * Runs a plan tree sent as NodeProto and answers with the result's block meta and the
     * locations where its data can be fetched, not the data itself. Only a data-location result
     * succeeds; task errors rethrow, statement errors rethrow, and any other outcome, including a
     * cancel, ends in a RuntimeException built from the result's toString().
     */
    public static DataResultResponse query(DBManagerService manager, InitQueryRequest request) throws Throwable {
        TransactionProto transaction = request.getTransaction();
        Probe probe = new Probe(manager, transaction.getTableSpace());
        ProbeTransaction txn = probe.create(transaction.getTableSpace(), transaction.getId());
        QueryConfig config = request.getConfig();
        Map<String, String> parametersMap = config.getExecConfig().getParametersMap();
        // DIRECT is chosen only when the parameter equals DIRECT's name exactly; a missing key
        // falls back to DEFAULT's name, and any other value also gives DEFAULT.
        FunctionTranslatorType translatorType = parametersMap.getOrDefault("function.translator.type", FunctionTranslatorType.DEFAULT.getName())
                .equals(FunctionTranslatorType.DIRECT.getName()) ? FunctionTranslatorType.DIRECT : FunctionTranslatorType.DEFAULT;
        NodeProto root = request.getRoot();
        // An EmptyBlockSourceContainer is passed, so block data sources in the tree get their
        // iterators from it rather than the meta-only iterator used when no container exists.
        PlanNode node = buildPlanNode(manager, transaction, root, new EmptyBlockSourceContainer(), translatorType);
        StatementResult result = txn.executeAutoThrown(Statements.createQuery(
                request.getTaskName(),
                request.getTaskDetail(),
                node,
                transaction.getTableSpace(),
                QueryStatement.QueryConfig.create(config.getExecConfig().getResourceName(),
                        config.getExecConfig().getMemoryCapacity(),
                        config.getExecConfig().getThreadLimit(),
                        config.getExecConfig().getPriorityLevel(),
                        QueryStatement.QueryTaskType.COMMON,
                        config.getExecConfig().getExecutionTimeoutMs(),
                        config.getExecConfig().getParametersMap())
        ));
        // The result is checked by hand here instead of through
        // checkStatementErrorAndTryGetPipeLine because the response needs data locations, not a
        // block pipeline.
        if (result instanceof QueryStatementResult) {
            TaskExecutorResult taskResult = ((QueryStatementResult) result).getResult();
            if (taskResult instanceof TaskExecutorDataLocationResult) {
                DataResultResponse.Builder builder = DataResultResponse.newBuilder();
                builder.setMeta(API2Proto.transformBlockMeta(((TaskExecutorDataLocationResult) taskResult).blockMeta()));
                // A data-location result is expected to carry locations; if it does not, the state
                // check fails before the response is built.
                Preconditions.checkState(taskResult.getLocation().isPresent());
                List<DataLocation> locations = taskResult.getLocation().get();
                // Each location becomes one DataLocationProto holding the host's string form, the
                // task id and the channel, kept in list order.
                for (DataLocation location : locations) {
                    builder.addDataLocations(DataLocationProto.newBuilder()
                            .setUri(location.getHost().toString())
                            .setTaskId(location.getTaskId())
                            .setChannel(location.getChannel())
                            .build());
                }
                return builder.build();
            } else if (taskResult instanceof TaskExecutorErrorResult) {
                Optional<Throwable> taskExecutorError = taskResult.exception();
                if (taskExecutorError.isPresent()) {
                    throw taskExecutorError.get();
                } else {
                    throw new RuntimeException("run query failed detail reason is " + taskResult.resultInfo());
                }
            }
        } else if (result instanceof StatementErrorResult) {
            StatementErrorResult errorResult = ((StatementErrorResult) result);
            throw errorResult.getException();
        }
        // Also reached when a task error result falls through without throwing is impossible, so
        // in practice this covers cancel results, other task result types and any other statement
        // result.
        throw new RuntimeException(result.toString());
    }

    /**
     * Writes the output of a transformation plan into an existing table as an ETL data flow inside
     * the request's transaction and reports the task's result info. The target table is looked up
     * in the transaction before the plan is built; the table check happens after the plan is
     * built.
     */
    public static WriteResponse write(DBManagerService manager, InitWriteRequest request) throws Throwable {
        TransactionProto transactionProto = request.getTransaction();
        TableDestinationProto destination = request.getDestination();
        WriteConfig config = request.getConfig();
        String tableSpace = transactionProto.getTableSpace();
        String tableName = destination.getTableName();
        String schemaName = destination.getSchemaName();
        String taskName = request.getTaskName();
        TableIdentifier tableIdentifier = TableIdentifier.create(tableSpace, schemaName, tableName);
        // getTxn must find the transaction id in the table space; a missing transaction fails the
        // null check with the id in its message before any table lookup.
        Optional<SnapTable> latestTable = Preconditions
                .checkNotNull(manager.getTableSpace(tableSpace).getTxn(transactionProto.getId()), "Txn:[%s]", transactionProto.getId())
                .getLatestTableByTableName(tableIdentifier);
        // The plan is built even when the table does not exist; the missing table is only reported
        // in the else branch below.
        PlanNode planNode = buildPlanNode(manager, transactionProto, request.getTransformation(), new EmptyBlockSourceContainer());
        // Latest means the newest snapshot of the table visible to this transaction, looked up by
        // table space, schema and name.
        if (latestTable.isPresent()) {
            DataFlow dataFlow = new SimpleDataFlow(
                    new Transformation(planNode),
                    getDestination(destination, tableSpace, tableIdentifier.getSchemaName(), latestTable.get()));
            DataFlowStatement statement = Statements.createDataFlow(
                    taskName,
                    request.getTaskDetail(),
                    dataFlow,
                    DataFlowStatement.DataFlowConfig.create(config.getExecConfig().getResourceName(),
                            config.getExecConfig().getMemoryCapacity(),
                            config.getExecConfig().getThreadLimit(),
                            config.getExecConfig().getPriorityLevel(),
                            config.getExecConfig().getExecutionTimeoutMs(),
                            config.getExecConfig().getParametersMap())
            );
            StatementResult result = ProbeTxnUtils.run(
                    manager,
                    tableSpace,
                    statement,
                    transactionProto.getId());
            // On a statement error the task is first marked failed with the same exception, then
            // that exception is rethrown; the order keeps the task's state updated before the
            // caller sees the error.
            if (result instanceof StatementErrorResult) {
                statement.getTask().fail("cancel etl task with error", ((StatementErrorResult) result).getException());
                throw ((StatementErrorResult) result).getException();
            }
            // Any result that is not a statement error is treated as an ETL result from here on.
            ETLStatementResult etlResult = ((ETLStatementResult) result);
            TaskExecutorResult taskExecutorResult = etlResult.getResult();
            // A cancel becomes TaskCancelException naming the transaction, task and table, for
            // example "Txn:[7].Etl task:[load] table:[ts.orders]".
            if (taskExecutorResult instanceof TaskExecutorCancelResult) {
                throw new TaskCancelException("Txn:[" + transactionProto.getId() + "]."
                        + "Etl task:[" + taskName + "]"
                        + " table:[" + tableSpace + "." + tableName + "]");
            } else if (taskExecutorResult instanceof TaskExecutorErrorResult) {
                // The task's own exception wins; only when none is attached is a
                // TaskErrorException built, lazily through the supplier, with the same context
                // plus the result info.
                Optional<Throwable> exception = taskExecutorResult.exception();
                throw exception.orElseGet(new Supplier<TaskErrorException>() {
                    @Override
                    public TaskErrorException get() {
                        return new TaskErrorException("Txn:[" + transactionProto.getId() + "]."
                                + "Etl task:[" + taskName + "]"
                                + " table:[" + tableSpace + "." + tableName + "]"
                                + " resultInfo: " + taskExecutorResult.resultInfo()
                        );
                    }
                });
            } else if (taskExecutorResult instanceof TaskExecutorSuccessResult) {
                // Success returns a WRITE_INFO response whose info text is the task's result info.
                return WriteResponse.newBuilder().setType(WriteResponseType.WRITE_INFO).setInfoResponse(
                        InfoResponse.newBuilder().setInfo(taskExecutorResult.resultInfo()).build()
                ).build();
            }
            // Any other task result type is reported as an illegal state with its class's simple
            // name.
            throw new IllegalStateException("Txn:[" + transactionProto.getId() + "]."
                    + "Etl task[" + taskName + "]"
                    + " table:[" + tableSpace + "." + tableName + "]"
                    + " the task result can't be" + taskExecutorResult.getClass().getSimpleName());
        } else {
            // Thrown when the transaction sees no table of that name in the schema, after the plan
            // has already been built.
            throw new TableDoesNotExistException(Utils.format("Table space:[{}] table:[{}]", tableSpace, tableName));
        }
    }

    /**
     * Runs an analyze statement over chosen columns of one table version, optionally using a query
     * plan as input, and converts the result to InfoResponse through Server2Proto.
     */
    public static InfoResponse analyzeTable(DBManagerService manager, StatisticRequest request) throws Throwable {
        TransactionProto transaction = request.getTransaction();
        Probe probe = new Probe(manager, transaction.getTableSpace());
        ProbeTransaction txn = probe.create(transaction.getTableSpace(), transaction.getId());
        Optional<SnapTable> table = txn.getSpecificSnapTable(
                TableIdentifier.create(txn.getTableSpace(), request.getSchemaName(), request.getTableName()),
                request.getVersion()
        );
        PlanNode query;
        // The optional node is built with the container-less DataSourceConsumer, so its block
        // sources expose only meta and throw if opened.
        if (request.hasNode()) {
            query = Proto2Server.buildPlanNode(manager, request.getTransaction(), request.getNode(),
                    new WorkerServerUtils.DataSourceConsumer(manager, request.getTransaction()));
        } else {
            query = null;
        }

        // The table check comes after the plan is built, so a bad node fails before a missing
        // table is reported.
        if (!table.isPresent()) {
            throw new TableDoesNotExistException(String.format(
                    "table[%s.%s.%s]",
                    txn.getTableSpace(), request.getSchemaName(), request.getTableName())
            );
        }
        // Every requested column must exist on the table version; the first missing name fails the
        // precondition and nothing is analyzed.
        for (String name : request.getColNamesList()) {
            Preconditions.checkArgument(table.get().getColumn(name).isPresent(), "can't find col:%s in %s.%s.%s",
                    name, txn.getTableSpace(), request.getSchemaName(), request.getTableName());
        }
        // A null query selects the analyze overload without a plan; otherwise the plan is passed
        // through.
        return Server2Proto.transformStatementResult(query == null ?
                txn.executeAutoThrown(Statements.createAnalyze(table.get(), request.getColNamesList(),
                        request.getTaskName(), request.getTaskDetail())) :
                txn.executeAutoThrown(Statements.createAnalyze(table.get(), request.getColNamesList(), query,
                        request.getTaskName(), request.getTaskDetail())
                ));
    }

    /**
     * Describes statistics of chosen columns of one table version and returns them as a
     * StatisticResultProto; a missing table version throws TableDoesNotExistException.
     */
    public static StatisticResultProto describeTable(DBManagerService manager, StatisticRequest request) throws Throwable {
        TransactionProto transaction = request.getTransaction();
        Probe probe = new Probe(manager, transaction.getTableSpace());
        ProbeTransaction txn = probe.create(transaction.getTableSpace(), transaction.getId());

        StatisticsProto.newBuilder();
        Optional<SnapTable> table = txn.getSpecificSnapTable(
                TableIdentifier.create(txn.getTableSpace(), request.getSchemaName(), request.getTableName()),
                request.getVersion()
        );
        if (!table.isPresent()) {
            throw new TableDoesNotExistException(String.format(
                    "table[%s.%s.%s]",
                    txn.getTableSpace(), request.getSchemaName(), request.getTableName())
            );
        }
        // The result is cast to StatisticsResult, so executeAutoThrown must return that type for a
        // describe statement.
        StatisticsResult result = ((StatisticsResult) txn.executeAutoThrown(
                Statements.createDescribeTable(table.get(), request.getColNamesList(), true)));
        return result.proto();
    }

    /**
     * Runs an explain for an already built plan and returns its plan text.
     */
    public static ExplainResponse explainQuery(DBManagerService manager, TransactionProto transaction, PlanNode root) {
        Probe probe = new Probe(manager, transaction.getTableSpace());
        ProbeTransaction txn = probe.create(transaction.getTableSpace(), transaction.getId());

        StatementResult result = txn.executeAutoThrown(Statements.createExplainQuery(transaction.getTableSpace(), root));
        if (result instanceof ExplainResult) {
            return ExplainResponse.newBuilder().setText(((ExplainResult) result).getExplainPlan()).build();
        } else if (result instanceof StatementErrorResult) {
            // Unlike the other entry points, a statement error is wrapped in a RuntimeException
            // here rather than rethrown as is.
            throw new RuntimeException(((StatementErrorResult) result).getException());
        }
        // Any other result type is reported with its class in an UnsupportedOperationException.
        throw new UnsupportedOperationException("explain result type error:" + result.getClass());
    }

    /**
     * Maps the proto destination type to the data flow destination type: POLARS_SNAP_WRITE to
     * WRITE, POLARS_SNAP_APPEND to APPEND and POLARS_SNAP_OVERLAP_ROW to COLUMN_OVERWRITE; every
     * other value throws with its name.
     */
    public static Destination.Type covert(TableDestinationType type) {
        switch (type) {
            case POLARS_SNAP_WRITE:
                return Destination.Type.WRITE;
            case POLARS_SNAP_APPEND:
                return Destination.Type.APPEND;
            case POLARS_SNAP_OVERLAP_ROW:
                return Destination.Type.COLUMN_OVERWRITE;
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    /**
     * Callback passed to Proto2Server.buildPlanNode that turns each non-table data source of a
     * plan tree into a data source on the current PlanNodeBuilder. It holds the manager and
     * transaction so nested common table expressions can be built with the same context.
     */
    public static class DataSourceConsumer implements BiConsumer<DataSourceProto, PlanNodeBuilder> {
        private final DBManagerService manager;
        private final TransactionProto transaction;
        /**
         * Null when made through the public constructor; that selects the meta-only iterator for
         * BLOCK sources in accept().
         */
        private final BlockSourceContainer container;

        /**
         * Used by buildPlanNode so BLOCK sources read from the given container.
         */
        DataSourceConsumer(DBManagerService manager, TransactionProto transaction, BlockSourceContainer container) {
            this.manager = manager;
            this.transaction = transaction;
            this.container = container;
        }

        /**
         * Leaves the container null, so any BLOCK source gets an iterator that reports meta but
         * throws on open, next and get.
         */
        public DataSourceConsumer(DBManagerService manager, TransactionProto transaction) {
            this.manager = manager;
            this.transaction = transaction;
            this.container = null;
        }

        /**
         * BiConsumer cannot throw checked exceptions, so every failure here, including a protobuf
         * unpack error or a failed precondition, is wrapped in IllegalStateException.
         */
        @Override
        public void accept(DataSourceProto dataSourceProto, PlanNodeBuilder builder) {
            try {
                // TABLE sources are not handled by this consumer; receiving one fails the
                // precondition before the switch.
                Preconditions.checkArgument(dataSourceProto.getType() != DataSourceTypeProto.TABLE);
                switch (dataSourceProto.getType()) {
                    case BLOCK:
                        BlockDataSourceProto blockDataSourceProto = dataSourceProto.getDetail().unpack(BlockDataSourceProto.class);
                        // Without a container the block meta from the proto is the only thing a
                        // plan can use, which is enough for planning and analysis.
                        if (container == null) {
                            // Without a container only the block meta is available; reading data is not supported
                            BlockIterator<Context> iterator = new BlockIterator<Context>() {
                                @Override
                                public void open(Context context) {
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
                                    return Optional.of(
                                            Proto2Server.transformMeta(
                                                    blockDataSourceProto.getMeta().getColumnInfoList()
                                            )
                                    );
                                }

                                @Override
                                public void close() throws IOException {

                                }
                            };
                            covertBlockSource(builder, iterator, blockDataSourceProto);
                        } else {
                            // The container is asked for an iterator by the source name, together
                            // with the column meta decoded from the proto.
                            BlockIterator<Context> blockIterator = container.getBlockIterator(blockDataSourceProto.getSourceName(),
                                    Proto2Server.transformMeta(blockDataSourceProto.getMeta().getColumnInfoList()));
                            covertBlockSource(builder, blockIterator, blockDataSourceProto);
                        }
                        break;

                    case CUSTOM:
                        CustomDataSourceProto customDataSourceProto = dataSourceProto.getDetail().unpack(CustomDataSourceProto.class);
                        Proto2Server.covertCustomSource(builder, customDataSourceProto);
                        break;
                    case CACHE_SOURCE:
                        CacheDataSourceProto cacheDataSourceProto = dataSourceProto.getDetail().unpack(CacheDataSourceProto.class);
                        Proto2Server.covertCacheSource(manager, transaction.getTableSpace(), builder, cacheDataSourceProto);
                        break;
                    case COMMON_TABLE_EXPRESSION:
                        CommonTableExpressionDataSourceProto cteProto = dataSourceProto.getDetail()
                                .unpack(CommonTableExpressionDataSourceProto.class);
                        // A reused expression only adds a scan of its name, so it relies on an
                        // earlier withAS having registered that name on the same builder.
                        if (cteProto.getReuse()) {
                            builder.dataSource(builder.withScan(cteProto.getName()));
                        } else {
                            // The body is built recursively with this same consumer and builder,
                            // so data sources nested inside the expression are handled the same
                            // way; the body is registered under its name before the scan that
                            // reads it.
                            PlanNode body = Proto2Server.buildPlanNode(manager, transaction, cteProto.getQuery(), this, builder);
                            builder.withAS(cteProto.getName(), body);
                            builder.dataSource(builder.withScan(cteProto.getName()));
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException(dataSourceProto.getType().name());
                }
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }


        }
    }

    /**
     * Adds the iterator to the builder as an IteratorDataSource. The supplier returns the same
     * iterator instance on every call, and the variables come from the iterator's block meta,
     * which must be present or Optional.get() throws.
     */
    private static void covertBlockSource(PlanNodeBuilder builder, BlockIterator<Context> iterator, BlockDataSourceProto blockDataSourceProto) {
        builder.dataSource(new IteratorDataSource(
                () -> iterator,
                BlockMetaUtils.toVariables(iterator.getBlockMeta().get()),
                blockDataSourceProto.getSourceName()
        ));
    }

    /**
     * Rebuilds a NodeProto tree into a PlanNode, resolving its data sources through a
     * DataSourceConsumer bound to the given container.
     */
    public static PlanNode buildPlanNode(DBManagerService manager, TransactionProto transaction, NodeProto root, BlockSourceContainer container) throws Exception {
        return Proto2Server.buildPlanNode(manager, transaction, root, new WorkerServerUtils.DataSourceConsumer(manager, transaction, container));
    }

    /**
     * Same as the overload above, but also passes the function translator type chosen by the
     * caller, as query() does from its parameters.
     */
    public static PlanNode buildPlanNode(DBManagerService manager, TransactionProto transaction, NodeProto root, BlockSourceContainer container, FunctionTranslatorType translatorType) throws Exception {
        return Proto2Server.buildPlanNode(manager, transaction, root, new WorkerServerUtils.DataSourceConsumer(manager, transaction, container), translatorType);
    }

}
