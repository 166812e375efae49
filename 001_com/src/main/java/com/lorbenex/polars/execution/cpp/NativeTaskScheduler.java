/*
 * Runs query plans on a separate native engine reached over gRPC and feeds the result blocks into
 * a pipeline. The constructor chooses a query-service mode from configuration, starts an
 * eight-thread pool and opens a plaintext channel to the configured native host and port. The
 * native side also needs a local callback port. That port comes either from the manager's
 * server-start listener or from a standalone service that checkServiceAvailable starts lazily. The
 * nativeTaskServiceStarted flag, set under the object lock, lets only one of these paths write the
 * native configuration. runQuery then gives each query a numeric id, registers its task so
 * callbacks can find it, and runs the plan on the pool. close releases everything the closer
 * holds.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.cpp.service.NativeDebugQueryService;
import com.lorbenex.polars.execution.cpp.service.NativeIPCQueryService;
import com.lorbenex.polars.execution.cpp.service.NativeLocalQueryService;
import com.lorbenex.polars.execution.cpp.service.NativeQueryService;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.nativebridge.NativeClient;
import com.lorbenex.polars.nativebridge.NativeConfigBuilder;
import com.lorbenex.polars.nativebridge.NativeQueryGrpcRunner;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeTaskScheduler implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeTaskScheduler.class);

    /**
     * Cap, in bytes, on inbound message and metadata size for the channel to the native engine, so
     * large responses are not rejected by gRPC's much smaller default.
     */
    private static final int DEFAULT_CONNECTION_MESSAGE_SIZE = 1600000000;

    private final DBManagerService manager;
    private final NativeClient client;
    private final PolarsNativeExecutionThreadPool polarsNativeExecutionThreadPool;

    /**
     * Static, so task ids are unique across every scheduler in the JVM. They start at 0 and are
     * sent as decimal strings.
     */
    private static final AtomicInteger idGen = new AtomicInteger(0);
    /**
     * Becomes true once a callback port has been configured. It is volatile so the unlocked first
     * read in checkServiceAvailable sees a write made under the lock.
     */
    private volatile boolean nativeTaskServiceStarted = false;

    private final NativeQueryService nativeQueryService;

    private final PolarsOptions options;

    /**
     * Set only when checkServiceAvailable had to start its own callback server because no
     * server-start notification had arrived first.
     */
    private NativeTaskStandaloneGrpcService nativeTaskStandaloneGrpcService;

    /**
     * Holds the pool, query service, standalone service and client, so close releases them all
     * through one call.
     */
    private final Closer closer = Closer.create();

    public NativeTaskScheduler(DBManagerService manager) {
        this.manager = manager;
        // Registered with the closer as it is created, so the pool is shut down on close; it must
        // be started here because submit rejects an unstarted pool.
        this.polarsNativeExecutionThreadPool = closer.register(new PolarsNativeExecutionThreadPool(8));
        this.polarsNativeExecutionThreadPool.start();
        this.options = manager.getPolarsCenter().getOptions();
        // The mode string from configuration selects the query-service implementation: an IPC
        // service, a local single-process one, or a debug one.
        NativeQueryService.ServiceMode serviceMode = NativeQueryService.parse(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_SERVICE_MODE));
        switch (serviceMode) {
            case IPC:
                this.nativeQueryService = new NativeIPCQueryService();
                break;
            case SINGLE_PROCESS:
                LOGGER.warn("CppEngine will run in single-process mode! Please make sure that this mode is not used in product environment!");
                this.nativeQueryService = new NativeLocalQueryService();
                break;
            case DEBUG:
                this.nativeQueryService = new NativeDebugQueryService();
                break;
            default:
                // Reached only if the parsed mode is an enum value that none of the cases above
                // handle.
                throw new IllegalArgumentException("Cannot resolve service mode: " + serviceMode);
        }
        // Runs when the manager's own server starts and uses that server's port as the callback
        // address. It locks on this object like checkServiceAvailable, and the precondition throws
        // if a callback port was already configured.
        manager.registerServerStartListener(port -> {
            synchronized (this) {
                Preconditions.checkArgument(!nativeTaskServiceStarted);
                nativeTaskServiceStarted = true;
                this.prepareConfig(port);
            }
        });
        closer.register(nativeQueryService);
        // Plaintext channel to the configured host and port. The same host and port are written
        // into the native config below as its listening address, so both sides agree.
        ManagedChannel channel = ManagedChannelBuilder.forAddress(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_HOST),
                options.getConfiguration().getIntValue(Keys.POLARS_NATIVE_PORT))
                .maxInboundMessageSize(DEFAULT_CONNECTION_MESSAGE_SIZE)
                .maxInboundMetadataSize(DEFAULT_CONNECTION_MESSAGE_SIZE)
                .usePlaintext()
                .build();
        this.client = closer.register(NativeClient.create(channel));
    }

    /**
     * Gives the query service its native configuration, either as a user-supplied file path or as
     * a config built from the POLARS_NATIVE_* keys, with the callback address set to the given
     * port on loopback.
     */
    private void prepareConfig(int taskServicePort) {
        // A config-file key takes priority over every other native key. If the key is present but
        // blank, neither a file nor a built config is set.
        if (options.getConfiguration().containsKey(Keys.POLARS_NATIVE_CONFIG_FILE)) {
            String configFile = options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_CONFIG_FILE);
            if (!Strings.isBlank(configFile)) {
                // A custom file bypasses the builder, so it must name the callback port itself.
                // The warning prints the port it has to contain.
                LOGGER.warn("Using custom native config file, please make sure the config file providing \"service.task_service_addr = '127.0.0.1:{}'\". Config file path: {}", taskServicePort, configFile);
                nativeQueryService.setConfigFilePath(configFile);
            }
        } else {
            // config logs
            NativeConfigBuilder builder = NativeConfigBuilder.newBuilder();
            builder.setLogLevel(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_LOG_LEVEL));
            builder.setLogFile(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_LOG_FILE));
            // codegen
            builder.setCodeGenBackend(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_CODEGEN_BACKEND_FORCE_ENABLE));
            // server
            builder.setServerListeningAddress(String.format("%s:%s",
                    options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_HOST),
                    options.getConfiguration().getIntValue(Keys.POLARS_NATIVE_PORT)));
            // jni
            boolean jvmEnable = options.getConfiguration().getBoolValue(Keys.POLARS_NATIVE_JVM_ENABLE);
            builder.setJNIEnabled(jvmEnable);
            // The JVM library path is needed only when JNI is enabled. The configured key is
            // checked first, then the JVM_LIB environment variable, and checkNotNull throws if
            // neither is present.
            if (jvmEnable) {
                if (options.getConfiguration().containsKey(Keys.POLARS_NATIVE_JVM_LIB_PATH)) {
                    builder.setJVMLibPath(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_JVM_LIB_PATH));
                } else {
                    // try to use environment variables if jvm_lib_path is not specified
                    String jvmLibPath = System.getenv("JVM_LIB");
                    Preconditions.checkNotNull(jvmLibPath, "Neither found config of %s, nor JVM_LIB in ENV", Keys.POLARS_NATIVE_JVM_LIB_PATH.getName());
                    builder.setJVMLibPath(jvmLibPath);
                }
            }
            // jvm options
            String[] vmOptions = Arrays.stream(options.getConfiguration().getStringValue(Keys.POLARS_NATIVE_JVM_OPTIONS).split(","))
                    .map(String::trim)
                    .filter(str -> !str.isEmpty())
                    .toArray(String[]::new);
            builder.setJVMArgs(vmOptions);
            // query config
            builder.setQueryMemoryLimit(options.getConfiguration().getLongValue(Keys.POLARS_NATIVE_MEMORY_LIMIT));
            builder.setQueryProfileEnable(options.getConfiguration().getBoolValue(Keys.POLARS_NATIVE_QUERY_PROFILE_ENABLED));
            builder.setQueryParallelEnable(options.getConfiguration().getBoolValue(Keys.POLARS_NATIVE_QUERY_PIPELINE_ENABLE_PARALLEL));
            // Parallelism and executor thread count are fixed at 0 here rather than read from
            // configuration.
            builder.setQueryParallelism(0);
            builder.setExecutorThreadsCount(0);
            // task service
            builder.setTaskServiceAddr(String.format("127.0.0.1:%s", taskServicePort));
            // create config
            nativeQueryService.setConfig(builder.build());
        }
    }

    /**
     * Makes sure a callback port exists before a query is sent, then pings the query service.
     * Double-checked locking on the volatile flag keeps the lock out of the common path once the
     * flag is true.
     */
    private void checkServiceAvailable() {
        try {
            if (!nativeTaskServiceStarted) {
                synchronized (this) {
                    if (!nativeTaskServiceStarted) {
                        // If the flag is false under the lock, no standalone service can exist
                        // yet.
                        Preconditions.checkArgument(nativeTaskStandaloneGrpcService == null);
                        // The callback configures the native side with whichever port the
                        // standalone server managed to bind. The flag is set only after start
                        // returns, so a callback that runs during start sees it still false.
                        NativeTaskStandaloneGrpcService service = closer.register(new NativeTaskStandaloneGrpcService(port -> {
                            Preconditions.checkArgument(!nativeTaskServiceStarted);
                            prepareConfig(port);
                        }));
                        service.start();
                        nativeTaskStandaloneGrpcService = service;
                        nativeTaskServiceStarted = true;
                    }
                }
            }
            // Called on every query, not only on the first one.
            this.nativeQueryService.keepAlive();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    public NativeQueryService getNativeQueryService() {
        return this.nativeQueryService;
    }

    /**
     * Registers the task for native callbacks, runs the plan on the pool and reports the outcome
     * through the pipeline. The method returns as soon as the work is submitted, and the caller
     * reads results from the pipeline.
     */
    public void runQuery(ExecutionTask task, PlanNode planNode, Context context, SafeBlockPipeline pipeline) {
        this.checkServiceAvailable();
        // A new runner is made per query but shares the one channel client. The cancel hook below
        // needs the same runner.
        NativeQueryGrpcRunner runner = new NativeQueryGrpcRunner(client);
        String nativeTaskId = String.valueOf(idGen.getAndIncrement());
        Runnable runnable = () -> {
            // Try-with-resources closes the native task when the run ends, whether it succeeds or
            // throws.
            try (NativeQueryTask nativeQueryTask = new NativeQueryTask(nativeTaskId, task, context, pipeline)) {
                // Puts the task in the static registry that NativeTaskServiceImpl searches by task
                // id. It must happen before runQuery, because the engine calls back into this task
                // while the query runs.
                NativeQueryTask.register(nativeQueryTask.getNativeTaskId(), nativeQueryTask);
                // If the consumer has already stopped or the job has terminated, the native run is
                // skipped, but the producer is still marked finished.
                if (!pipeline.isConsumerTerminalState() && !task.getJob().isTerminated()) {
                    runner.runQuery(manager, planNode, nativeQueryTask);
                }
                pipeline.finishProducer();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
                // Memory-limit failures are turned into an error-code exception before the
                // producer is failed. Any other failure is passed on unchanged.
                Throwable throwable = translateException(e, task);
                pipeline.failProducer("task:[" + context.getTask().getName() + "] got exception.", throwable);
            }
        };
        // When the task context closes while the producer is still running, the native query is
        // cancelled by id and the producer is cancelled. Errors during this are logged rather than
        // thrown, so closing the context continues.
        context.registerTaskCloser(() -> {
            if (!pipeline.isProducerFinished()) {
                try {
                    runner.cancel(task, nativeTaskId);
                    pipeline.cancelProducer(String.format("Canceling native pipeline producer due to context of task[%s] was closed.", task.getJob().getName()));
                } catch (Throwable throwable) {
                    LOGGER.error("cancel task:" + task.getJob().getName() + " got error", throwable);
                }
            }
        });
        polarsNativeExecutionThreadPool.submit(runnable);
    }

    /**
     * Returns e unchanged unless its message mentions "memory limit exceeded". In that case it
     * returns an OVER_MEMORY_LIMIT error code carrying a JSON description.
     */
    private static Throwable translateException(Throwable e, ExecutionTask task) {
        if (Objects.isNull(e.getMessage())) {
            return e;
        }
        if (e.getMessage().contains("memory limit exceeded")) {
            try {
                String message = e.getMessage();
                // Takes the byte count in parentheses after "current:". For example, "current:
                // 2.00 KB (2048)" yields 2048. With no match, the value stays -1.
                Pattern taskCurrentMenPattern = Pattern.compile("current: \\d+\\.\\d+ \\w+ \\(\\d+\\)");
                Matcher matcher = taskCurrentMenPattern.matcher(message);
                long taskCurrentMemory = -1;
                if (matcher.find()) {
                    String match = matcher.group(0);
                    taskCurrentMemory = Long.parseLong(match.substring(match.indexOf("(") + 1, match.indexOf(")")));
                }
                // Fields the message does not provide are passed as -1 or null. The task's
                // configured maximum memory is included.
                OverMemoryLimitInfo memoryLimitInfo = new OverMemoryLimitInfo(message, -1, taskCurrentMemory, task.getContext().getConfiguration().getMaxMem(), -1, -1, null);
                //任务内存超限单独管理
                return new ErrorCodeException(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE, memoryLimitInfo.format2Json());
            } catch (Throwable t) {
                // Any failure while parsing or building the info is logged, and the original
                // exception is returned instead.
                LOGGER.error(t.getMessage(), t);
            }
        }
        return e;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
