/*
 * Wires the data pipeline module into the platform's module lifecycle. It registers locale bundles
 * and database entities, then plugin types and web assets in preAction, then sizes the writer and
 * full-sync pools from the resource monitor in start. startAfterSpring then brings up services,
 * authority and the FineDB migration hook. A resource-config callback and a partition cleaner
 * switch the pools on and off at runtime, and writeProcessPollConcurrency records whether an
 * allocation is held; the methods that read or change it are synchronized. stop snapshots the
 * running tasks, tears down pools and authority, and exits every task. exitAllPipelineTask depends
 * on the proxy that startAfterSpring assigns.
 */
package com.fr.dp.activator;

import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.migration.manager.finedb.FineDBTransferManager;
import com.fr.decision.webservice.v10.backup.BackupExcludedEntities;
import com.fr.dp.catalog.application.services.PipelineCatalogNodeService;
import com.fr.dp.component.DPStaticResource;
import com.fr.dp.conf.dao.provider.FineDBPipelinePersistDAOProvider;
import com.fr.dp.conf.dao.provider.PipelineExecuteRecordDAOProvider;
import com.fr.dp.conf.dao.provider.PipelineSavePointDAOProvider;
import com.fr.dp.conf.dao.provider.PipelineTableSchemaDAOProvider;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessBridge;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.context.PipelineContextService;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.dirty.dao.PipelineDirtyDataDAOProvider;
import com.fr.dp.dirty.entity.DirtyDataEntity;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.execute.resource.concurrency.DPConcurrencyResource;
import com.fr.dp.integration.core.job.RealtimeJobManager;
import com.fr.dp.integration.core.job.pool.RealTimeFullSyncJobPool;
import com.fr.dp.integration.core.taskgroup.writer.WriterProcessPool;
import com.fr.dp.integration.core.taskgroup.writer.plugin.PluginPipelinePostConsumeManager;
import com.fr.dp.integration.log.PipelineLoggerInterceptor;
import com.fr.dp.license.check.PipelineWorkNumberChecker;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.pipeline.log.domain.dataobject.PipelineLogDO;
import com.fr.dp.pipeline.monitor.domain.dataobject.PipelineSyncTableDO;
import com.fr.dp.savepoint.domain.repoositories.entity.PipelineSavePointEntity;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineStatisticService;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.regist.FRCoreContext;
import com.fr.third.guava.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PipelineDevActivator extends AbstractModuleActivator {

    /**
     * Assigned in startAfterSpring; stop checks it for null, so a stop before that point skips the
     * cluster-mode marking.
     */
    private PipelineTaskExecuteService taskExecuteService;
    /**
     * Proxy that exitAllPipelineTask uses to exit each task; it stays null until startAfterSpring
     * runs.
     */
    private PipelineTaskExecuteServiceProxy pipelineTaskExecuteService;

    /**
     * Non-null while writer concurrency is allocated from the DP_DATA_PIPELINE partition.
     * initWriterProcessPool sets it and exitWriterProcessPool clears it, and null is what lets
     * initThreadPoolByResource allocate again.
     */
    private volatile DPConcurrencyResource writeProcessPollConcurrency;

    @Override
    public void registerLocaleResource() {
        // Each bundle is registered for both server-side and web-side lookup.
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/fine-dp-pipeline", LocaleScope.SERVER, LocaleScope.WEB));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/fine-dp-pipeline-integration", LocaleScope.SERVER, LocaleScope.WEB));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/pipeline/fine-dp-pipeline-webui", LocaleScope.SERVER, LocaleScope.WEB));
    }

    @Override
    public void registerDBResource() {
        // The two log and sync-table data objects go to the metrics store; the five classes below
        // go to the decision database.
        addMutable(MetricKey.KEY, PipelineLogDO.class, PipelineSyncTableDO.class);
        addMutable(DecisionDBEntityKey.Key,
                FineDPPipelinePersistEntity.class,
                PipelineExecuteRecordEntity.class,
                PipelineSavePointEntity.class,
                PipelineTableSchemaEntity.class,
                DirtyDataEntity.class);
        // The same five entity classes are kept out of platform backups.
        BackupExcludedEntities.getInstance().add(FineDPPipelinePersistEntity.class);
        BackupExcludedEntities.getInstance().add(PipelineExecuteRecordEntity.class);
        BackupExcludedEntities.getInstance().add(PipelineSavePointEntity.class);
        BackupExcludedEntities.getInstance().add(PipelineTableSchemaEntity.class);
        BackupExcludedEntities.getInstance().add(DirtyDataEntity.class);
        // Each DAO provider is registered with the config access bridge so the pipeline code can
        // read and write its entities through it.
        DPConfigAccessBridge.registerProvider(new FineDBPipelinePersistDAOProvider());
        DPConfigAccessBridge.registerProvider(new PipelineExecuteRecordDAOProvider());
        DPConfigAccessBridge.registerProvider(new PipelineSavePointDAOProvider());
        DPConfigAccessBridge.registerProvider(new PipelineTableSchemaDAOProvider());
        DPConfigAccessBridge.registerProvider(new PipelineDirtyDataDAOProvider());
    }

    @Override
    public void preAction() {
        // The realtime writer, reader and consumer plugin types must be known to the datasource
        // container before start builds any pipeline.
        List<PluginType> PLUGIN_TYPES = ImmutableList.<PluginType>builder()
                .add(PluginType.REALTIME_WRITER)
                .add(PluginType.REALTIME_READER)
                .add(PluginType.REALTIME_CONSUMER)
                .build();
        DSContainer.getInstance().registerPluginTypes(PLUGIN_TYPES);
        // Adds the pipeline work-number checker to the registration core's checks.
        FRCoreContext.addChecker(PipelineWorkNumberChecker.INSTANCE);
        DPStaticResource.getInstance().setJsPath("com/fr/plugin/dp/web/js/fdl.independent.min.js");
        DPStaticResource.getInstance().setCssPath("com/fr/plugin/dp/web/css/fdl.independent.min.css");
    }

    @Override
    public void start(Map<String, Object> conf) {
        // Pool setup runs first; any Throwable from the post-consume manager's init is logged and
        // does not abort start.
        initResourceControl();
        try {
            DPLogger.getLogger().info("PluginPipelinePostConsumeManager init started.");
            PluginPipelinePostConsumeManager.getInstance().init();
            DPLogger.getLogger().info("PluginPipelinePostConsumeManager init finished.");
        } catch (Throwable e) {
            DPLogger.getLogger().error("PluginPipelinePostConsumeManager init failed", e);
        }
    }

    private void initResourceControl() {
        // Runs on every resource-config change. When control is on it initializes the pools, which
        // does nothing if an allocation is already held. When control is off it exits all tasks
        // and releases the allocation.
        DPResourceConfig.getInstance().registerCallback(() -> {
            if (ModuleResourceUtils.isUseDataPipelineResourceControl()) {
                initThreadPoolByResource();
            } else {
                releaseThreadPoolByResource();
            }
        });
        // When the resource space cleans the DP_DATA_PIPELINE partition, tasks are exited and the
        // cleaner waits until that partition's memory is fully returned.
        ResourcesMonitor.get().getResourceSpace().addResourcePartitionCleaner(ResourcePartition.DP_DATA_PIPELINE, this::exitAllPipelineTaskAndWaitResourceRelease);
        // First attempt at startup; the callback covers later changes.
        initThreadPoolByResource();
    }

    private synchronized void initThreadPoolByResource() {
        // Both conditions are needed. If the callback fires twice with control on, the second call
        // sees a non-null field and allocates nothing more.
        if (writeProcessPollConcurrency == null && ModuleResourceUtils.isUseDataPipelineResourceControl()) {
            initWriterProcessPool();
            RealTimeFullSyncJobPool.get()
                    .init(ResourcesMonitor.get().getFullSyncConcurrency())
                    .start();
        }
    }

    private void initWriterProcessPool() {
        // The same value is both requested from the partition and used as the writer pool size.
        int pipelineMaxConcurrency = ResourcesMonitor.get().getPipelineWriteConcurrency();
        DPRunTimeResourceAllocateResult<DPConcurrencyResource> concurrency = ResourcesMonitor.get().getResourceSpace().allocConcurrency(ResourcePartition.DP_DATA_PIPELINE, pipelineMaxConcurrency, "Pipeline WriterProcessPool concurrency");
        // A failed allocation is only logged with the space info; the result is still stored and
        // the pool still starts with the configured size.
        if (!concurrency.isSuccess()) {
            DPLogger.getLogger().error("initWriterProcessPool failed " + ResourcesMonitor.get().getResourceSpace().showConcurrencySpaceInfo());
        }
        this.writeProcessPollConcurrency = concurrency.getResult();
        WriterProcessPool.get()
                .init(pipelineMaxConcurrency)
                .start();
    }

    /**
     * Tasks are exited before the allocation is released, so no task is still consuming when the
     * full-sync pool is shut down.
     */
    private synchronized void releaseThreadPoolByResource() {
        exitAllPipelineTask();
        exitWriterProcessPool();
    }

    /**
     * Acts only while an allocation is held. The finally block releases it and resets the field
     * even if shutdownNow throws, so a later initThreadPoolByResource can allocate again.
     */
    private synchronized void exitWriterProcessPool() {
        if (writeProcessPollConcurrency != null) {
            try {
                // 全量同步任务退出,仅保留增量消费中的任务，确保不能继续消费
                RealTimeFullSyncJobPool.get().shutdownNow();
            } finally {
                ResourcesMonitor.get().getResourceSpace().releaseConcurrency(writeProcessPollConcurrency);
                writeProcessPollConcurrency = null;
            }
        }
    }

    @Override
    public void startAfterSpring() {
        // Marks the statistic service as registered once Spring-managed services exist.
        PipelineStatisticService service = DPServiceFactory.getService(PipelineStatisticService.class);
        service.setRegistered(true);
        DPLogger.registerLoggerInterceptor(new PipelineLoggerInterceptor());
        PipelineAuthorityActivator.INSTANCE.registerPlatformAuthority();
        PipelineContextService contextService = DPServiceFactory.getService(PipelineContextService.class);
        // The pipeline context is started before the migration hook is created, since the hook
        // takes services from the same factory.
        contextService.start();
        registerMigrationHook();
        taskExecuteService = DPServiceFactory.getService(PipelineTaskExecuteService.class);
        pipelineTaskExecuteService = DPServiceFactory.getService(PipelineTaskExecuteServiceProxy.class);
    }

    @Override
    public void stop() {
        // The running ids are captured before any shutdown or exit, so the cluster marking at the
        // end sees the tasks that were running when stop began.
        Set<String> runningTasks = RealtimeJobManager.getInstance().getTaskIds();
        exitWriterProcessPool();
        // Called directly as well, so the full-sync pool is stopped even when no allocation was
        // held and exitWriterProcessPool did nothing.
        RealTimeFullSyncJobPool.get().shutdownNow();
        PipelineAuthorityActivator.INSTANCE.unRegisterPlatformAuthority();
        exitAllPipelineTask();
        // Only in cluster mode, and only if startAfterSpring has assigned the service.
        if (this.taskExecuteService != null && DeployUtil.isClusterMode()) {
            this.taskExecuteService.markRunningTasksOnShutdown(runningTasks);
        }
    }

    /**
     * Polls until no task is left. Each round it sends exit to every remaining id, sleeps one
     * second and then re-reads the ids. It gives up once more than 65 s have passed and logs the
     * set from the last round. A task that needs about 3 s to stop gets exit calls in three or
     * four rounds. An interrupted sleep is logged and the loop goes on; catching the exception
     * clears the thread's interrupt flag.
     */
    private void exitAllPipelineTask() {
        Set<String> taskIds = RealtimeJobManager.getInstance().getTaskIds();
        long startTime = System.currentTimeMillis();
        while (!taskIds.isEmpty()) {
            for (String taskId : taskIds) {
                try {
                    pipelineTaskExecuteService.exit(taskId);
                } catch (Exception e) {
                    DPLogger.getLogger().error("Stop pipeline failed, taskId: " + taskId, e);
                }
            }
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(1));
            } catch (InterruptedException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            }
            if (System.currentTimeMillis() - startTime > TimeUnit.SECONDS.toMillis(65)) {
                DPLogger.getLogger().error("Stop pipeline failed, running tasks: " + taskIds);
                break;
            }
            taskIds = RealtimeJobManager.getInstance().getTaskIds();
        }
        DPLogger.getLogger().info("Stop pipeline finish.");
    }

    /**
     * After the pools are released, it waits while the partition is registered and its memory
     * capacity differs from its free capacity, meaning some memory is still held. Starting from
     * count 0, the check count++ > 60 is first true on the 62nd pass, so the wait ends after about
     * 62 one-second sleeps.
     */
    private void exitAllPipelineTaskAndWaitResourceRelease() {
        releaseThreadPoolByResource();
        int count = 0;
        while (ResourcesMonitor.get().getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_PIPELINE)
                && ResourcesMonitor.get().getResourceSpace().getMemoryPartitionCapacity(ResourcePartition.DP_DATA_PIPELINE)
                != ResourcesMonitor.get().getResourceSpace().getMemoryPartitionLeftCapacity(ResourcePartition.DP_DATA_PIPELINE)) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            }
            if (count++ > 60) {
                DPLogger.getLogger().error("wait task release resource failed!" + ResourcesMonitor.get().getResourceSpace().showMemorySpaceInfo());
                break;
            }
        }
    }

    /**
     * The local proxy variable hides the field of the same name; the hook takes its own service
     * references from the factory.
     */
    private void registerMigrationHook() {
        PipelineTaskService pipelineTaskService = DPServiceFactory.getService(PipelineTaskService.class);
        PipelineTaskExecuteServiceProxy pipelineTaskExecuteService = DPServiceFactory.getService(PipelineTaskExecuteServiceProxy.class);
        PipelineCatalogNodeService pipelineCatalogNodeService = DPServiceFactory.getService(PipelineCatalogNodeService.class);
        FineDBTransferManager.registerFineDBTransferHook(new PipelineFineDBTransferHook(pipelineTaskService, pipelineTaskExecuteService, pipelineCatalogNodeService));
    }
}
