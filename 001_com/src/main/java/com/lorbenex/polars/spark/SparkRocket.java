/*
 * Runs platform execution tasks on one local Spark session. The constructor builds a SparkConf
 * from the SparkConfig singleton, prepares the local and event-log directories, takes the session
 * from ManagerHandler and starts the worker pool, registering each cleanup step on a Closer that
 * close() releases. submit picks a path by task type: ETL, query or lake SQL. Each path turns the
 * task into a Dataset, either through the planner and Polars2Spark or directly through
 * session.sql. It then polls SubmitSparkThreadPool every 256 ms until a SparkWorker is free to run
 * it. Temporary views registered for a run are collected in a set and dropped when the run ends.
 */
package com.lorbenex.polars.spark;

import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.bracket.WriterMetric;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.LakeSqlExecutionTask;
import com.lorbenex.polars.execution.QueryExecutionTask;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.SimpleRocket;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskExecutorSuccessResult;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spark.conf.SparkConfig;
import com.lorbenex.polars.spark.conf.SparkKey;
import com.lorbenex.polars.spark.etl.SparkWorker;
import com.lorbenex.polars.spark.etl.SubmitSparkThreadPool;
import com.lorbenex.polars.spark.match.Matcher;
import com.lorbenex.polars.spark.parser.Polars2Spark;
import com.lorbenex.polars.spark.planner.SparkPlanners;
import com.lorbenex.polars.spark.util.ContextResourceMap;
import com.lorbenex.polars.spark.util.TableRegister;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.Constants;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparkRocket extends SimpleRocket {
    private static final Logger LOGGER = LoggerFactory.getLogger(SparkRocket.class);
    
    
    /**
     * Any config key that contains one of these substrings is left out of the startup log. For
     * example, "x.client.access-key-secret.y" is hidden.
     */
    private static String[] printConfigBlackList = new String[]{"client.access-key-id", "client.access-key-secret"};
    @VisibleForTesting
    public static int ETL_COST = 2;
    /**
     * Key under which waitSparkWorkerThenRun stores the run's cleanup Runnable in the context's
     * running values.
     */
    public static String SPARK_QUERY_FINALLY_ACTION = "sparkQueryFinallyAction";
    private final Matcher matcher = new Matcher();
    private final SparkSession session;
    private final SparkContext sparkContext;
    private final Polars2Spark convert;
    private final SubmitSparkThreadPool submitSparkThreadPool;
    /**
     * Collects the temp-dir cleanup, handler cleanup, session and context stops, and the worker
     * pool, so that close() releases all of them.
     */
    private final Closer closer = Closer.create();

    public SparkRocket(DBManagerService manager) {
        super("spark");
        // Server properties are registered only when they were loaded. PDL properties are
        // registered either way.
        if (Constants.PROPERTIES != null) {
            SparkConfig.INSTANCE.registerServerConfig(Constants.PROPERTIES);
        }
        SparkConfig properties = SparkConfig.INSTANCE;
        properties.registerPdlConfig(PdlConfig.getProperties());
        // Must run before the loop below copies properties into sparkConf, so that the computed
        // memory fraction is included.
        setSparkMemory();
        SparkConf sparkConf = new SparkConf();
        // Runs Spark in local mode with the configured thread count. A thread size of 4 gives the
        // master "local[4]".
        sparkConf.setMaster(String.format("local[%s]", Constants.SPARK_LOCAL_THREAD_SIZE));

        LOGGER.info("Local spark used thread numbers : {}", Constants.SPARK_LOCAL_THREAD_SIZE);

        // Copies every SparkConfig property with a non-null value into the SparkConf.
        Set<String> keys = SparkConfig.INSTANCE.stringPropertyNames();
        for (String key : keys) {
            String value = properties.getProperty(key);
            if (value != null) {
                sparkConf.set(key, value);
                if (!isBlackList(key)) {
                    LOGGER.info("spark conf register, key:[{}], value:[{}]", key, value);
                }
            }
        }
        String sparkLocalDir = SparkConfig.INSTANCE.getProperty(SparkKey.SPARK_LOCAL_DIR.getKey());
        if (sparkLocalDir != null) {
            // The local dir is checked against illegal parent paths before anything is created or
            // cleaned there.
            Preconditions.checkArgument(XPath.isSafePath(sparkLocalDir), "%s:%s in one of these unsafe path: %s",
                    SparkKey.SPARK_LOCAL_DIR.getKey(), sparkLocalDir, Arrays.toString(XPath.illegalParentPaths));
            File sparkTempDir = Paths.get(sparkLocalDir).toFile();
            sparkTempDir.mkdirs();
            // Leftovers are removed at startup only when the clear-on-start flag is set.
            if (Constants.SPARK_CLEAR_TEMP_WHEN_START) {
                cleanSparkTempDir(SparkConfig.INSTANCE);
            }
            // Construction fails if the directory still holds files, for example when
            // clear-on-start is off and an earlier run left data behind.
            Preconditions.checkArgument(sparkTempDir.list().length == 0, "%s:%s is not empty",
                    SparkKey.SPARK_LOCAL_DIR.getKey(), sparkLocalDir);
            // Registered on the closer so that close() empties the local dir again.
            closer.register(() -> {
                cleanSparkTempDir(SparkConfig.INSTANCE);
            });
        }
        // parseBoolean treats a missing value as false. The event log dir is created only when
        // logging is enabled and a dir is set.
        boolean enable = Boolean.parseBoolean(SparkConfig.INSTANCE.getProperty(SparkKey.SPARK_EVENT_LOG_ENABLED.getKey()));
        if (enable) {
            String eventLogDir = SparkConfig.INSTANCE.getProperty(SparkKey.SPARK_EVENT_LOG_DIR.getKey());
            if (eventLogDir != null) {
                Paths.get(eventLogDir).toFile().mkdirs();
            }
        }

        // The context is read from the handler after getOrCreate, which is what populates it.
        session = ManagerHandler.INSTANCE.getOrCreate(sparkConf);
        sparkContext = ManagerHandler.INSTANCE.sparkContext;

        closer.register(ManagerHandler.INSTANCE::cleanHandler);
        closer.register(session::stop);
        closer.register(sparkContext::stop);

        String taskEaterSize = SparkConfig.INSTANCE.getProperty(SparkConfig.SPARK_TASK_EATER_SIZE);
        if (taskEaterSize == null) {
            // A missing eater-size setting uses the pool's default constructor. A non-numeric
            // value makes parseInt throw, which aborts construction.
            submitSparkThreadPool = closer.register(new SubmitSparkThreadPool());
        } else {
            submitSparkThreadPool = closer.register(new SubmitSparkThreadPool(Integer.parseInt(taskEaterSize)));
        }
        // The pool is started here, before any submit can poll it through apply().
        submitSparkThreadPool.start();
        convert = Polars2Spark.create(session);
        // The session, manager and context are published on the shared handler for other code to
        // read.
        ManagerHandler.INSTANCE.sparkSession = session;
        ManagerHandler.INSTANCE.manager = manager;
        ManagerHandler.INSTANCE.sparkContext = session.sparkContext();

        String className = SparkConfig.INSTANCE.getProperty(SparkConfig.SPARK_MODULE_LOAD_CLASSES_KEY);
        if (className != null) {
            // Class names are separated by semicolons, so "a.B;c.D" yields two names. Modules are
            // loaded only after the session exists, because load receives it.
            SparkModuleManager.loadConfigModuleClass(className.split(";"));
            SparkModuleManager.load(manager, session);
        }
    }




    /**
     * Empties the contents of the configured local dir but keeps the directory itself. A missing
     * directory is skipped. An IOException is logged and not rethrown, so cleanup during close
     * cannot abort the other close steps. It is only reached after the local dir property was
     * found non-null.
     */
    private void cleanSparkTempDir(SparkConfig properties) {

        String sparkLocalDir = SparkConfig.INSTANCE.getProperty(SparkKey.SPARK_LOCAL_DIR.getKey());
        LOGGER.info("clean " + SparkKey.SPARK_LOCAL_DIR.getKey() + ":" + sparkLocalDir + "start");
        File sparkTempDir = Paths.get(sparkLocalDir).toFile();
        if (sparkTempDir.exists()) {
            try {
                FileUtils.cleanDirectory(Paths.get(sparkLocalDir).toFile());
            } catch (IOException e) {
                LOGGER.error("clean " + SparkKey.SPARK_LOCAL_DIR.getKey() + ":" + sparkLocalDir + "fail", e);
            }
        }
        LOGGER.info("clean " + SparkKey.SPARK_LOCAL_DIR.getKey() + ":" + sparkLocalDir + "end");
    }


    private void setSparkMemory() {
        // 1L << 30 is 1,073,741,824 bytes, so an engine memory below 1 GiB stops construction.
        Preconditions.checkArgument(ResourcePlate.INSTANCE.sparkEngineMemSize() >= (1L << 30), "Spark engine memory must greater than 1G");
        SparkConfig.INSTANCE.registerConfig(SparkKey.SPARK_MEMORY_FRACTION.getKey(),
                String.valueOf(getSparkMemoryInJvmRatio()));
    }

    private double getSparkMemoryInJvmRatio() {
        // The engine memory share of the max JVM heap. With a 2 GiB engine and an 8 GiB heap, the
        // result is 0.25. Multiplying by 1.0d forces floating-point division, since long division
        // would give 0.
        return 1.0d * ResourcePlate.INSTANCE.sparkEngineMemSize() / Runtime.getRuntime().maxMemory();
    }

    private boolean isBlackList(String key) {
        for (int i = 0; i < printConfigBlackList.length; i++) {
            if (key.contains(printConfigBlackList[i])) {
                return true;
            }
        }
        return false;
    }

    @VisibleForTesting
    static void setEtlCost(int etlCost) {
        ETL_COST = etlCost;
    }

    /**
     * Every task first goes through startPlan. Query and lake SQL tasks then pass through
     * startThenRun, which calls job.start and checks the transition. ETL tasks call job.start
     * inside etl, after planning. Any Throwable, including the unsupported-type exception, is
     * reported on the task and turned into an error result.
     */
    @Override
    public TaskExecutorResult submit(ExecutionTask task) {
        return startPlanThenRun(task, () -> {
            try {
                if (task instanceof ETLExecutionTask) {
                    task.getPhaseNodeRecorder().setOriginal(task.getRoot());
                    LOGGER.info("spark etl task start. task:[{}]", task.getJob().getName());
                    return etl((ETLExecutionTask) task);
                } else if (task instanceof QueryExecutionTask) {
                    task.getPhaseNodeRecorder().setOriginal(task.getRoot());
                    LOGGER.info("spark query task start. task:[{}]", task.getJob().getName());
                    return startThenRun(task, () -> query((QueryExecutionTask) task));
                } else if (task instanceof LakeSqlExecutionTask) {
                    return startThenRun(task, () -> runLakeSql(task, ((LakeSqlExecutionTask) task).getSql()));
                } else {
                    throw new UnsupportedOperationException("Can't support task type : " + task.getClass().getName());
                }
            } catch (Throwable e) {
                task.catchException("Submit spark task to spark failed", e);
                LOGGER.error("[log]Rocket factory submit task:" + task.getJob().getName() + " got error", e);
                return new TaskExecutorErrorResult("[res]Rocket factory submit task:" + task.getJob().getName() + " got error", e);
            }
        });
    }


    /**
     * 执行Spark计算任务前计划
     *
     * @return Dataset<Row>
     */
    private Dataset<Row> trans(ExecutionTask task, Context context, Set<String> tempViews, List<Consumer<Context>> consumers) {
        // Two paths exist. When spark.sql is present, it optionally registers views from a JSON
        // mapping and runs that SQL directly. Otherwise, it plans the task tree and converts the
        // plan, and only this path lets the converter add to tempViews and consumers.
        Map<String, String> sparkParams = task.getContext().getConfiguration().getOperatorParameters();
        Dataset<Row> ds;
        if (task.getContext().getConfiguration().getOperatorParameters().containsKey("spark.sql")) {
            // A missing spark.external.name parses as false, so views are registered unless it is
            // explicitly "true".
            if (!Boolean.parseBoolean(sparkParams.get("spark.external.name")) && sparkParams.containsKey("spark.sql.view.mapping")) {
                String mapping = sparkParams.get("spark.sql.view.mapping");
                boolean needMemory = Boolean.parseBoolean(sparkParams.get("spark.iterator.view.load.memory"));
                Map<String, String> insertViews = null;
                try {
                    // The mapping must be a JSON object with string values, for example
                    // {"a":"v1","b":"v2"}. A parse failure is rethrown unchecked.
                    insertViews = new ObjectMapper().readValue(mapping, new TypeReference<Map<String, String>>() {
                    });
                } catch (JsonProcessingException e) {
                    throw new RuntimeException(e);
                }
                TableRegister.registerAll(task, context, session,insertViews, needMemory);
                // The view names, taken from the map values, are recorded so that the caller drops
                // them after the run.
                tempViews.addAll(new HashSet<>(insertViews.values()));
            }
            ds = session.sql(sparkParams.get("spark.sql"));
            return ds;
        } else {
            // The planner receives a cost context built from the run context's transaction.
            PlanNode executionPlan = SparkPlanners.getPlanner().plan(task.getRoot(), CostContext.create(context.getTxn()));
            ds = convert.convertFromExecTask(executionPlan, task, context, tempViews, consumers);
        }
        return ds;
    }




    /**
     * Calls job.start and runs the supplier only if that transition is OK.
     */
    private TaskExecutorResult startThenRun(ExecutionTask task, Supplier<TaskExecutorResult> runner) {
        TaskStatusTransInfo start = task.getJob().start();
        return checkTaskStateChangeThenRun(start, runner,
                TaskTool.cancelInfo(task.getJob()), TaskTool.errorInfo(task.getJob(), start));
    }


    /**
     * The same as startThenRun, but it moves the job into planning through startPlan.
     */
    private TaskExecutorResult startPlanThenRun(ExecutionTask task, Supplier<TaskExecutorResult> runner) {
        TaskStatusTransInfo start = task.getJob().startPlan();
        return checkTaskStateChangeThenRun(start, runner,
                TaskTool.cancelInfo(task.getJob()), TaskTool.errorInfo(task.getJob(), start));
    }

    private TaskExecutorResult checkTaskStateChangeThenRun(TaskStatusTransInfo before,
                                                           Supplier<TaskExecutorResult> runner,
                                                           String cancelInfo, String errorInfo) {
        // An OK transition runs the work. An expected break becomes a cancel result. Anything else
        // becomes an error result. Both info strings are built before this check, whatever the
        // outcome.
        if (before.isOk()) {
            return runner.get();
        }
        if (before.isExpectBreak()) {
            return new TaskExecutorCancelResult(cancelInfo);
        }
        return new TaskExecutorErrorResult(errorInfo);
    }

    /**
     * Lake SQL registers no views, so its cleanup action is empty.
     */
    private TaskExecutorResult runLakeSql(ExecutionTask task, String sql) {
        Stage stage = task.getJob().apply();
        Context context = task.getContext().create(stage).createContext();
        Job job = task.getJob();
        Dataset<Row> ds = session.sql(sql);
        return waitSparkWorkerThenRun(ds, task, job, stage, context, () -> {
        });

    }

    /**
     * @param ds            待执行DataSet
     * @param task          执行任务
     * @param job           任务
     * @param stage         阶段
     * @param context       上下文
     * @param finallyAction 待执行实体
     * @return TaskExecutorResult
     */
    private TaskExecutorResult waitSparkWorkerThenRun(Dataset<Row> ds, ExecutionTask task, Job job, Stage stage, Context context, Runnable finallyAction) {
        try {
            LOGGER.info("Spark task start, task[{}].", job.getName());
            // The cleanup is stored in the context before waiting. On the success path this method
            // does not run it itself.
            context.putRunningValue(SPARK_QUERY_FINALLY_ACTION, finallyAction);
            // If the interrupt flag is set without an InterruptedException, the loop exits and
            // falls through to the error result at the end.
            while (!Thread.currentThread().isInterrupted()) {
                // apply() returns an empty Optional while no worker is free, and the loop retries
                // every 256 ms.
                Optional<SparkWorker> worker = submitSparkThreadPool.apply();
                if (worker.isPresent()) {
                    return worker.get().run(ds, task, stage, context);
                }
                Thread.sleep(256);
            }
        } catch (InterruptedException e) {
            // 恢复线程中断标志
            Thread.currentThread().interrupt();

            // On interruption or failure, the cleanup runs here, because no worker will receive
            // it.
            finallyAction.run();
            LOGGER.error(String.format("Submit task to spark failed, task:[%s].", job.getName()), e);
            task.catchException("Submit task to spark got interrupt", e);
            return new TaskExecutorErrorResult("task:" + job.getName() + ", info:" + e.getMessage());
        } catch (final Exception e) {
            finallyAction.run();
            LOGGER.error(String.format("Submit task to spark failed, task:[%s].", job.getName()), e);
            task.catchException("Submit task to spark failed", e);
            return new TaskExecutorErrorResult("task:" + job.getName() + ", info:" + e.getMessage());
        }
        finallyAction.run();
        return new TaskExecutorErrorResult("task:" + job.getName() + ", info:waiting worker got interrupt");
    }

    @Override
    public int cost(ExecutionTask task) {
        Map<String, String> sparkParams = task.getContext().getConfiguration().getOperatorParameters();
        // A true spark.enforce.exec returns -1 before any type check.
        if (sparkParams.containsKey("spark.enforce.exec") && Boolean.parseBoolean(sparkParams.get("spark.enforce.exec"))) {
            LOGGER.info("task:[{}] enforce exec spark.", task.getJob().getName());
            return -1;
        }
        if (task instanceof ETLExecutionTask) {
            // etl查询可完整下推 spark 代价为0
            if (matcher.match(task.getRoot(), (ETLExecutionTask) task)) {
                return 0;
            }
            return ETL_COST;
        } else if (task instanceof LakeSqlExecutionTask) {
            return 0;
        } else if (task instanceof QueryExecutionTask) {
            if (sparkParams.containsKey("spark.sql")) {
                if (matcher.match(task.getRoot(), task)) {
                    return 0;
                }
                return ETL_COST;
            }
            // A query without spark.sql returns the literal 2, so setEtlCost does not affect it.
            return 2;
        }
        return 2;
    }

    @Override
    public boolean canSpill() {
        return true;
    }

    private TaskExecutorResult etl(ETLExecutionTask task) throws IOException {
        Stage stage = task.getJob().apply();
        Context context = task.getContext().create(stage).createContext();
        // The context is registered under the job name for the duration of the run. The finally
        // block removes and closes it.
        ContextResourceMap.register(task.getJob().getName(), context);
        Job job = task.getJob();
        job.startPlan();

        Set<String> tempViews = new HashSet<>();
        List<Consumer<Context>> consumers = new ArrayList<Consumer<Context>>();
        try {
            // This is inside the try, so planning failures reach the error handling and cleanup
            // below.
            Dataset<Row> ds = trans(task, context, tempViews, consumers);
            // The job is started only after planning succeeds. A planning failure skips this and
            // goes to the catch block.
            job.start();
            LOGGER.info("spark etl start, task[{}].", job.getName());
            // Unlike waitSparkWorkerThenRun, this loop does not check the interrupt flag. An
            // InterruptedException from sleep is handled by the catch block below.
            while (true) {
                Optional<SparkWorker> worker = submitSparkThreadPool.apply();
                if (worker.isPresent()) {
                    TaskExecutorResult result = worker.get().run(ds, task, stage, context);
                    // Consumers run only after a successful worker result. The result text is then
                    // replaced with writer metrics.
                    if (result instanceof TaskExecutorSuccessResult) {
                        for (Consumer<Context> consumer : consumers) {
                            consumer.accept(context);
                        }
                        String info = genResultInfo(context, job);
                        result = new TaskExecutorSuccessResult(info);
                    }
                    return result;
                }

                Thread.sleep(256);
            }
        } catch (Exception e) {
            LOGGER.error(String.format("spark etl task failed, task:[%s].", job.getName()), e);
            task.catchException("spark etl task failed", e);
            // Uses the job's recorded failure message, or "no more" when there is none.
            return new TaskExecutorErrorResult("task:" + job.getName() + ", info:" + job.getFailedMessage().orElse("no more"));
        } finally {
            ContextResourceMap.remove(task.getJob().getName()).close();
            // Views registered during trans are dropped whether the run succeeded or failed.
            for (String view : tempViews) {
                LOGGER.info("spark session remove view:[{}]", view);
                session.catalog().dropTempView(view);
            }
        }
    }

    private String genResultInfo(Context context, Job task) {
        Properties properties = new Properties();
        // Each metric key present in the context's running values is cast to WriterMetric, which
        // writes its figures into properties.
        WriterMetric.metricKeys().forEachRemaining(key -> context.getRunningValue(key).ifPresent(metric -> ((WriterMetric) metric).update(properties)));

        // These puts come after the metrics, so they replace any metric entry that uses the same
        // key.
        properties.put("rocket", "spark");
        properties.put("task.name", task.getName());
        properties.put("peak.memory", Long.toString(task.getPeakMem()));

        return Utils.propertiesToString(properties, "ETL Writer Metric");
    }

    /**
     * @param task QueryExecutionTask
     * @return TaskExecutorResult
     */
    private TaskExecutorResult query(QueryExecutionTask task) {
        Stage stage = task.getJob().apply();
        Map<String, String> configuration = task.getContext().getConfiguration().getOperatorParameters();
        Context context = task.getContext().create(stage).createContext();
        Job job = task.getJob();
        Set<String> tempViews = new HashSet<>();
        // The mere presence of spark.external.name, whatever its value, sends the SQL straight to
        // the session with no view registration. This differs from trans, which parses that value
        // as a boolean.
        Dataset<Row> dataset = configuration.containsKey("spark.external.name") ?
                session.sql(task.getContext().getConfiguration().getOperatorParameters().get("spark.sql")) :
                trans(task, context, tempViews, new ArrayList<Consumer<Context>>());
        Runnable finallyAction = () -> {
            for (String view : tempViews) {
                LOGGER.info("spark session remove view:[{}]", view);
                session.catalog().dropTempView(view);
            }
            // Clearing the set means a second run of this action drops nothing again.
            tempViews.clear();
        };
        return waitSparkWorkerThenRun(dataset, task, job, stage, context, finallyAction);
    }

    @Override
    public void close() throws IOException {
        // Runs every cleanup step registered on the closer, including stopping the worker pool,
        // session and context.
        closer.close();
    }
}
