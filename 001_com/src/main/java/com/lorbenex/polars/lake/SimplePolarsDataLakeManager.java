/*
 * Builds and wires the data lake services: a memory context for lake writers, the transaction,
 * writer and append-result managers, the append scheduler, an optional table optimizer and an
 * optional commit-callback subscriber, each configured from PdlConfig values. The constructor
 * creates the components and registers the closable ones with one shared Closer. start() then
 * launches the schedulers, the visual engine if one was given, and the event subscriber; close()
 * shuts down whatever the Closer holds at that moment. A connection-status callback ties the
 * components together, so when a connection closes, its writers, transactions and append result
 * processors are rolled back or closed.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.lake.base.AppendResultProcessorManager;
import com.lorbenex.polars.lake.base.AppenderOperationSchedule;
import com.lorbenex.polars.lake.base.LakeMemoryContext;
import com.lorbenex.polars.lake.base.LakeWriterManager;
import com.lorbenex.polars.lake.base.PdlStatementExecuteService;
import com.lorbenex.polars.lake.base.SimpleAppendResultProcessorManager;
import com.lorbenex.polars.lake.base.SimpleAppenderOperationSchedule;
import com.lorbenex.polars.lake.base.SimpleLakeMemoryContext;
import com.lorbenex.polars.lake.base.SimpleLakeWriterManager;
import com.lorbenex.polars.lake.base.SimpleTableTransactionManager;
import com.lorbenex.polars.lake.base.TableTransactionManager;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.lake.callback.PolarsLakeWriteCommitCallBack;
import com.lorbenex.polars.lake.callback.impl.AssignScopeCallBackMessageFilter;
import com.lorbenex.polars.lake.callback.impl.CallBackMessageFilter;
import com.lorbenex.polars.lake.callback.impl.PolarsLakeWriteHttpCallback;
import com.lorbenex.polars.lake.event.subscribe.LakeDataChange4OuterSubscribe;
import com.lorbenex.polars.lake.optimizer.SimpleTableOptimizer;
import com.lorbenex.polars.lake.optimizer.SimpleTableOptimizerTaskExecutor;
import com.lorbenex.polars.lake.optimizer.TableOptimizerTaskReportClient;
import com.lorbenex.polars.lake.optimizer.TableOptimizerTaskSchedule;
import com.lorbenex.polars.net.StatusManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.mem.MemoryManager;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.visual.PolarsLakeVisualEngine;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.iceberg.catalog.Catalog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplePolarsDataLakeManager implements PolarsDataLakeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePolarsDataLakeManager.class);

    /**
     * Collects every component that must be shut down; close() delegates to it, and start() adds
     * more entries, so what close() releases depends on whether start() ran.
     */
    private final Closer closer = Closer.create();
    private final TableTransactionManager tableTransactionManager;
    private final AppenderOperationSchedule appenderOperationSchedule;
    private final PdlStatementExecuteService pdlStatementExecutor;
    private final ConnectionStatusManager connectionStatusManager;
    private final CatalogManager catalogManager;
    private final LakeWriterManager lakeWriterManager;
    private final AppendResultProcessorManager appendResultProcessorManager;
    private final TableOptimizerTaskSchedule tableOptimizerTaskSchedule;
    private final PolarsLakeVisualEngine polarsLakeVisualEngine;

    private final MemoryManager lakeMemoryManager;
    private final LakeMemoryContext simpleLakeMemoryContext;

    /**
     * Sends events to the global EventCenter; it is handed to the transaction manager and exposed
     * through getEventConsumer.
     */
    private final Consumer<Event> eventConsumer = EventCenter::post;

    public SimplePolarsDataLakeManager(CatalogManager catalogManager,
                                       StatusManagerService statusManagerService,
                                       TableOptimizerTaskReportClient tableOptimizerTaskReportClient,
                                       MemoryManager lakeMemoryManager,
                                       @Nullable
                                       PolarsLakeVisualEngine polarsLakeVisualEngine) {

        this.polarsLakeVisualEngine = polarsLakeVisualEngine;
        this.catalogManager = catalogManager;
        this.lakeMemoryManager = lakeMemoryManager;

        // Takes a "polars_lake_writer" budget of the configured lake-writer memory size from the
        // lake memory manager, then carves a tracking budget of the same size out of it for the
        // writer memory context.
        MemoryTrackingManager memoryTrackingManager = this.lakeMemoryManager.apply("polars_lake_writer", ResourcePlate.INSTANCE.getLakeWriterMemorySize());
        this.simpleLakeMemoryContext = new SimpleLakeMemoryContext(memoryTrackingManager.apply("polars_lake_writer_tracking", ResourcePlate.INSTANCE.getLakeWriterMemorySize()));

        this.tableTransactionManager = new SimpleTableTransactionManager(catalogManager, eventConsumer);
        this.lakeWriterManager = new SimpleLakeWriterManager();
        // The router is given this manager itself before construction finishes, so it must not
        // rely on fields assigned after this line during construction.
        this.pdlStatementExecutor = new PdlStatementExecuteService(new PdlStatementExecuteService.Router(this));

        this.appendResultProcessorManager = new SimpleAppendResultProcessorManager();

        // The lambda runs once per closed connection and cleans up per-connection state in three
        // independent managers.
        this.connectionStatusManager = new ConnectionStatusManager(statusManagerService,
                connectionId -> {
                    // on connection close callback
                    lakeWriterManager.removeConnectionAndUnregisterWriter(
                                    connectionId,
                                    lakeBlockWriter -> {
                                        // Each writer is rolled back before its memory is
                                        // released, so the memory context does not drop accounting
                                        // for a writer that still holds data.
                                        lakeBlockWriter.rollback();
                                        // releaseMemory
                                        simpleLakeMemoryContext.releaseMemory(lakeBlockWriter);
                                    }
                            );
                    tableTransactionManager.removeConnectionAndRollbackTransaction(connectionId);
                    appendResultProcessorManager.removeAppendResultProcessor(
                        connectionId,
                        appendResultProcessor -> {
                            // Close failures are only logged, so one failing processor does not
                            // stop the remaining processors or the rest of this cleanup.
                            try {
                                appendResultProcessor.close();
                            } catch (IOException e) {
                                LOGGER.error("Close append result processor error", e);
                            }
                        });
                }
        );

        // The append-task worker count comes from config and is parsed here, so a non-numeric
        // value makes construction fail with NumberFormatException.
        this.appenderOperationSchedule = closer.register(
                new SimpleAppenderOperationSchedule(lakeWriterManager,
                        tableTransactionManager,
                        connectionStatusManager,
                        appendResultProcessorManager,
                        Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_APPEND_TASK_EATER_SIZE.getKey())),
                        ResourcePlate.INSTANCE.getLakeWriteBlockQueueMemory(),
                        this.simpleLakeMemoryContext,
                        Constants.LAKE_WRITE_MEMORY_REPORT_CELL_NUMBER_INTERVAL
                )
        );
        String configDbName = PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey());
        // The optimizer is built only when the flag parses as "true" (case-insensitive); any other
        // value, including an absent one, leaves the schedule null, which start() checks.
        if (Boolean.parseBoolean(PdlConfig.getProperty(PdlConfKey.PDL_TABLE_OPTIMIZER_ENABLE.getKey()))) {
            String catalogDataBaseName = PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey());
            Optional<Catalog> catalog = catalogManager.getCatalog(catalogDataBaseName);
            // Construction fails if the configured database has no catalog, rather than starting
            // an optimizer with nothing to scan.
            Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + catalogDataBaseName);
            tableOptimizerTaskSchedule = closer.register(
                    new TableOptimizerTaskSchedule(
                            configDbName,
                            catalog.get(),
                            new SimpleTableOptimizerTaskExecutor(
                                    tableOptimizerTaskReportClient,
                                    new SimpleTableOptimizer(SparkSessionFactory::getSparkSession),
                                    catalogManager,
                                    Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_TASK_QUEUE_SIZE.getKey())),
                                    Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_TASK_EATER_SIZE.getKey()))
                            ),
                            Long.parseLong(PdlConfig.getProperty(PdlConfKey.PDL_OPTIMIZER_SCAN_ALL_TABLE_INTERVAL.getKey()))
                    )
            );
        } else {
            tableOptimizerTaskSchedule = null;
        }

    }

    @Override
    public void start() {
        // The append scheduler always starts; the optimizer and the visual engine start only if
        // they were created or supplied.
        appenderOperationSchedule.start();

        if (tableOptimizerTaskSchedule != null) {
            tableOptimizerTaskSchedule.start();
        }

        if (polarsLakeVisualEngine != null) {
            // The engine is added to the Closer only here, so calling close() without start()
            // leaves it unclosed.
            closer.register(polarsLakeVisualEngine);
            polarsLakeVisualEngine.setPolarsDataLakeManager(this);
            polarsLakeVisualEngine.start();
        }
        // The subscriber is set up last, after the schedulers that produce data changes are
        // running.
        registerSubscribe();
    }

    /**
     * Registers the subscriber for closing, starts it, then subscribes it to EventCenter, and
     * finally adds an unregister action so close() also detaches it from the bus.
     */
    private void registerSubscribe() {
        LakeDataChange4OuterSubscribe lakeCommitEvent2OuterSubscribe = generateLakeCommit2Outer();

        if (lakeCommitEvent2OuterSubscribe != null) {
            closer.register(lakeCommitEvent2OuterSubscribe);

            lakeCommitEvent2OuterSubscribe.start();

            EventCenter.register(lakeCommitEvent2OuterSubscribe);

            closer.register(() -> EventCenter.unregister(lakeCommitEvent2OuterSubscribe));
        }
    }

    /**
     * Returns null when commit callbacks are disabled, in which case registerSubscribe does
     * nothing.
     */
    private LakeDataChange4OuterSubscribe generateLakeCommit2Outer() {
        PolarsLakeWriteCommitCallBack polarsLakeWriteCommitCallBack = null;
        String enable = PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_CALLBACK_ENABLE.getKey());
        // A missing property would throw here, since toLowerCase is called on the raw value.
        if (enable.toLowerCase().equals("true")) {
            int callbackWaitQueueSize = Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_CALLBACK_MESSAGE_WAIT_QUEUE_SIZE.getKey()));
            // Matching is case-insensitive: "HTTP" becomes "http". "http" is the only accepted
            // type, and any other type throws UnsupportedOperationException.
            String callBackType = PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_CALLBACK_TYPE.getKey()).toLowerCase();
            switch (callBackType) {
                case "http":
                    String httpUrl = PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_CALLBACK_HTTP_URL.getKey());
                    // An empty or missing URL fails fast here instead of failing later when a
                    // callback is sent.
                    Preconditions.checkArgument(!StringUtils.isEmpty(httpUrl), "Http url must not empty");
                    int httpConnectionTimeoutMs = Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_CALLBACK_HTTP_CONNECTION_TIMEOUT_MS.getKey()));
                    polarsLakeWriteCommitCallBack = new PolarsLakeWriteHttpCallback(httpUrl, httpConnectionTimeoutMs);
                    CallBackMessageFilter callBackMessageFilter = null;

                    String scopeMode = PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_CALLBACK_SCOPE_MODE.getKey());

                    // "all" accepts every message, and "assign" filters by the configured scope
                    // range; any other mode throws, so a misconfigured scope stops start() instead
                    // of silently sending nothing.
                    switch (scopeMode.toLowerCase()) {
                        case "all": {
                            callBackMessageFilter = (message) -> true;
                            break;
                        }
                        case "assign": {
                            String assignScope =
                                    PdlConfig.getProperty(PdlConfKey.PDL_COMMIT_COMMIT_CALLBACK_ASSIGN_SCOPE_RANGE.getKey());

                            callBackMessageFilter = new AssignScopeCallBackMessageFilter(assignScope);
                            break;
                        }
                        default: {
                            throw new UnsupportedOperationException("Can't support : " + scopeMode);
                        }
                    }

                    // One subscriber is built with a single HTTP callback; the wait queue size
                    // limits how many messages it holds before they are sent.
                    return new LakeDataChange4OuterSubscribe("LakeDataChange4Outer", callbackWaitQueueSize, ImmutableList.of(polarsLakeWriteCommitCallBack), callBackMessageFilter);
                default:
                    throw new UnsupportedOperationException(callBackType);
            }
        }
        return null;
    }


    @Override
    public void close() throws IOException {
        closer.close();
    }

    @Override
    public TableTransactionManager getTransactionManager() {
        return tableTransactionManager;
    }

    @Override
    public PdlStatementExecuteService getStatementExecutor() {
        return pdlStatementExecutor;
    }

    @Override
    public AppenderOperationSchedule getAppenderOperationSchedule() {
        return appenderOperationSchedule;
    }

    @Override
    public LakeWriterManager getLakeWriterManager() {
        return lakeWriterManager;
    }

    @Override
    public CatalogManager getCatalogManager() {
        return catalogManager;
    }

    @Override
    public AppendResultProcessorManager getAppendResultProcessorManager() {
        return appendResultProcessorManager;
    }

    /**
     * Not part of PolarsDataLakeManager; it exposes the writer memory context built in the
     * constructor.
     */
    public LakeMemoryContext getSimpleLakeContext() {
        return simpleLakeMemoryContext;
    }

    @Override
    public Consumer<Event> getEventConsumer() {
        return eventConsumer;
    }
}
