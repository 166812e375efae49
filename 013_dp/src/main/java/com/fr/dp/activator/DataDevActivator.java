/*
 * Sets up the data development module. The registration hooks add locale bundles, database
 * entities, DAO providers, plugin types, license checkers and user product keys. start launches
 * the SQL and task thread pools, statistics, the Spark contexts, file backup and executor
 * mappings; it also limits management modules in independent deployment and clears leftover
 * gpfdist processes. startAfterSpring registers authority and transfer support, initialises config
 * and starts the timed record checker and the context service. stop shuts down the pools, Spark,
 * statistics, gpfdist and the checker, and unregisters authority.
 */
package com.fr.dp.activator;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.webservice.impl.key.FDLUserKey;
import com.fr.decision.webservice.impl.user.builder.FDLUserProductTypeBuilder;
import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;
import com.fr.decision.webservice.v10.backup.BackupExcludedEntities;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;
import com.fr.decision.webservice.v10.user.event.AdminInitEvent;
import com.fr.dp.activator.backup.DPFileBackup;
import com.fr.dp.component.infrastructure.executor.CommandPluginJobExecutor;
import com.fr.dp.config.domain.repositories.DPConfigAccessBridge;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.connection.gpload.util.GpfdistManager;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.devwork.entities.DataDevBackupPersistEntity;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordTriggerPersistEntity;
import com.fr.dp.devwork.instance.domain.dataobject.WorkLastExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkLastExecRecordDAOProvider;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecTriggerDAOProvider;
import com.fr.dp.devwork.instance.interfaces.ExecRecordTimeChecker;
import com.fr.dp.devwork.repositories.DataDevBackupPersistDAOProvider;
import com.fr.dp.devwork.repositories.DataDevPersistDAOProvider;
import com.fr.dp.devwork.work.application.services.DataDevContextService;
import com.fr.dp.devwork.work.component.executor.api.CommandJobExecutorProvider;
import com.fr.dp.devwork.work.component.executor.api.CustomJobExecutorProvider;
import com.fr.dp.devwork.work.component.executor.api.CustomPluginJobExecutor;
import com.fr.dp.devwork.work.component.executor.api.PluginJobExecutorRegister;
import com.fr.dp.devwork.work.domain.entities.WorkDeleteRecordEntity;
import com.fr.dp.devwork.work.domain.repositories.WorkDeleteRecordDAOProvider;
import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.etl.spark.udf.extend.SparkFunctionContext;
import com.fr.dp.integration.core.execute.TaskGroupPool;
import com.fr.dp.license.check.DevWorkNumberChecker;
import com.fr.dp.license.check.DevWorkNumberCheckerV2;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.upgrade.deprecate.v4.dao.WorkExecRecordDAOProvider;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.dp.util.DeployUtil;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.file.CacheManager;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Context;
import com.fr.regist.FRCoreContext;
import com.fr.third.guava.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * 数据开发 落地的激活器
 */
public class DataDevActivator extends AbstractModuleActivator {
    /**
     * Registers three locale bundles under the mutable path key, each visible to both server and
     * web scopes.
     */
    @Override
    public void registerLocaleResource() {
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/locale/fine-dp-data-develop", LocaleScope.SERVER, LocaleScope.WEB));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/locale/fine-dp-cron-integration", LocaleScope.SERVER, LocaleScope.WEB));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/dev/fine-dp-data-dev-webui", LocaleScope.SERVER, LocaleScope.WEB));
    }

    @Override
    public void registerDBResource() {
        // Adds the six data development entity classes to the decision database entity set, so
        // their tables live beside the platform's own.
        addMutable(DecisionDBEntityKey.Key,
                WorkExecRecordEntityDeprecated.class,
                WorkLastExecRecordEntity.class,
                WorkDeleteRecordEntity.class,
                DataDevPersistEntity.class,
                DataDevBackupPersistEntity.class,
                WorkExecRecordTriggerPersistEntity.class);

        //这两张表的数据不能备份
        BackupExcludedEntities.getInstance().add(WorkLastExecRecordEntity.class);
        BackupExcludedEntities.getInstance().add(WorkExecRecordEntityDeprecated.class);

        // Registers the data access providers for dev work, dev work backup, execution records,
        // last execution records, delete records and execution triggers with the config access
        // bridge.
        DPConfigAccessBridge.registerProvider(new DataDevPersistDAOProvider());
        DPConfigAccessBridge.registerProvider(new DataDevBackupPersistDAOProvider());
        DPConfigAccessBridge.registerProvider(new WorkExecRecordDAOProvider());
        DPConfigAccessBridge.registerProvider(new WorkExecRecordDAOProvider());
        DPConfigAccessBridge.registerProvider(new WorkLastExecRecordDAOProvider());
        DPConfigAccessBridge.registerProvider(new WorkDeleteRecordDAOProvider());
        DPConfigAccessBridge.registerProvider(new WorkExecTriggerDAOProvider());
    }

    @Override
    public void preAction() {
        // A local immutable list of the reader, writer, transformer and handler plugin types,
        // which the data source container accepts for this module.
        List<PluginType> DATA_DEV_PLUGIN_TYPES = ImmutableList.<PluginType>builder().
                add(PluginType.READER).add(PluginType.WRITER).add(PluginType.TRANSFORMER).add(PluginType.HANDLER).build();
        DSContainer.getInstance().registerPluginTypes(DATA_DEV_PLUGIN_TYPES);

        // Adds two work count license checkers to the core context.
        FRCoreContext.addChecker(DevWorkNumberChecker.INSTANCE);
        FRCoreContext.addChecker(DevWorkNumberCheckerV2.INSTANCE);
        // Registers the FDL user product type builder, the product type and the extra user
        // property key. registerAdminInitEvent later assigns the same FDLUserKey.KEY to new
        // admins.
        UserProductTypeBuilder.register(FDLUserProductTypeBuilder.KEY);
        UserProductType.registerUserProductType(FDLUserProductType.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(FDLUserKey.KEY);
    }

    @Override
    public void start(Map<String, Object> conf) {
        // start expects conf to carry the module Context under the key "context". The admin
        // listener is attached to that context before any pool is started.
        registerAdminInitEvent((Context) conf.get("context"));
        //初始化 ResultSet异步拉取线程池
        SqlExecutorPool.get().init(ResourcesMonitor.get().getSqlExecutorConcurrency()).start();

        //初始化执行任务线程池
        TaskGroupPool.get().init().start();
        //记录统计
        RecordStatisticService.SERVICE.init();

        // The Spark context is initialised before the Spark function context.
        DPSparkContext.INSTANCE.init();
        SparkFunctionContext.INSTANCE.init();

        //备份、恢复处理器
        BaseModuleBackup.register(new DPFileBackup());

        //独立部署情况下限制部分功能
        if (DeployUtil.isIndependence()) {
            // Only in independent deployment does this builder hide the fixed list of decision
            // management modules in ExcludeModuleRestrictionBuilder.
            ModuleRestrictionBuilderBox.register(new ExcludeModuleRestrictionBuilder());
        }

        //清理残留gpfdist进程
        GpfdistManager.getInstance().killResidualGpfdist();
        //注册命令
        PluginJobExecutorRegister.getInstance().registerPluginExecutor(CustomJobExecutorProvider.class,
                CustomPluginJobExecutor.class);
        // Each call maps an executor provider interface to its executor class: the custom job
        // provider to CustomPluginJobExecutor, and the command job provider to
        // CommandPluginJobExecutor.
        PluginJobExecutorRegister.getInstance().registerPluginExecutor(CommandJobExecutorProvider.class,
                CommandPluginJobExecutor.class);
    }

    /**
     * The listener catches every exception and logs a fixed message with its cause. A failed
     * tagging never propagates out of the admin-creation event.
     */
    private void registerAdminInitEvent(Context context) {
        // Fires on AdminInitEvent.ADD with the newly created admin User as payload.
        context.listenEvent(AdminInitEvent.ADD, new Listener<User>() {
            @Override
            public void on(Event event, User user) {
                //为管理员添加FDL用户产品类型
                try {
                    // Tags the admin's user id with the FDL product type key registered in
                    // preAction.
                    AuthorityContext.getInstance().getUserController().addUserProductType(user.getId(), FDLUserKey.KEY);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("add admin to fdlUser error", e);
                }
            }
        });
    }

    /**
     * Runs the steps that follow Spring startup: authority types, transfer builders and config
     * first, then the scheduled expiry check. The DataDevContextService comes last.
     */
    @Override
    public void startAfterSpring() {
        DataDevelopAuthorityActivator.INSTANCE.registerAuth();
        DataDevTransferActivator.INSTANCE.registerTransfer();
        ConfigInitializer.init();

        //定时检查是否有定时任务到期
        ExecRecordTimeChecker.INSTANCE.start();

        // The context service is obtained from DPServiceFactory at this point and started
        // immediately.
        DataDevContextService contextService = DPServiceFactory.getService(DataDevContextService.class);
        contextService.start();
    }

    /**
     * Stops both thread pools with shutdownNow first, so running SQL fetches and tasks are
     * interrupted before the cache is reset. Authority is unregistered next, then Spark,
     * statistics, gpfdist and the timed checker are stopped.
     */
    @Override
    public void stop() {
        SqlExecutorPool.get().shutdownNow();
        TaskGroupPool.get().shutdownNow();
        CacheManager.reinit();

        DataDevelopAuthorityActivator.INSTANCE.unRegisterAuth();
        // 关闭spark context
        DPSparkContext.INSTANCE.stop();
        // 关闭记录统计
        RecordStatisticService.SERVICE.stop();
        // 关闭gpfdist
        GpfdistManager.getInstance().stop();
        //关闭定时轮询
        ExecRecordTimeChecker.INSTANCE.stop();
    }
}
