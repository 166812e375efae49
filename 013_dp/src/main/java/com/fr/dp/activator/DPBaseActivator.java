/*
 * Lifecycle activator for the data-prep module, which the hosting platform drives through its hook
 * methods. Early hooks register Spring scan packages, metric classes, locale paths, web
 * components, DB entity classes and DAO providers. beforeStart and start then use the conf map,
 * reading the servlet context, version, level and DB context from it, to initialise thread pools,
 * contexts, configuration, deployment checks, formulas and authority. stop shuts these down again,
 * and the module registration is gated by the same version check on both start and stop.
 */
package com.fr.dp.activator;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.Entity;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.web.LoginComponent;
import com.fr.decision.web.MainComponent;
import com.fr.decision.webservice.v10.update.UpdatePushFactory;
import com.fr.dp.DPContext;
import com.fr.dp.activator.jsoncomponent.DPComponent;
import com.fr.dp.activator.jsoncomponent.DPEchartsComponent;
import com.fr.dp.activator.jsoncomponent.DPJQueryComponent;
import com.fr.dp.activator.jsoncomponent.DPLayoutComponent;
import com.fr.dp.activator.jsoncomponent.DPLoginComponent;
import com.fr.dp.auth.activator.CommonAuthorityActivator;
import com.fr.dp.config.domain.entities.DPFeaturesConfig;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessBridge;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.config.domain.repositories.PersistDAOProvider;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordDO;
import com.fr.dp.devwork.work.param.domain.entities.GlobalParamEntity;
import com.fr.dp.execute.DPInitPool;
import com.fr.dp.filter.EncryptFilter;
import com.fr.dp.focuspoint.entity.FDLExecInfo;
import com.fr.dp.formula.polars.init.PolarsFormulaManager;
import com.fr.dp.general.domain.repositories.GeneralConfigDAOProvider;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.integration.FineDIInitializer;
import com.fr.dp.module.DPProductVersionManager;
import com.fr.dp.plan.domain.dataobject.PlanCalendarPersistEntity;
import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.domain.dataobject.catalog.PlanCalendarCatalogPersistEntity;
import com.fr.dp.plan.domain.repositoties.provider.PlanScheduleDAOProvider;
import com.fr.dp.plan.domain.repositoties.provider.PlanWorkDAOProvider;
import com.fr.dp.schedule.event.domain.repository.dao.EventSchedulePlanBasicDAOProvider;
import com.fr.dp.schedule.event.domain.repository.dao.Task2GroupRelationDAOProvider;
import com.fr.dp.schedule.event.domain.repository.dao.TaskGroupBasicDAOProvider;
import com.fr.dp.schedule.event.domain.repository.dao.TaskGroupLineDAOProvider;
import com.fr.dp.schedule.event.domain.valueobject.EventSchedulePlanBasicPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.Task2GroupRelationPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupLinePersistEntity;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.statistic.domain.repositories.DPOperateHistoryDAOProvider;
import com.fr.dp.update.infrastructure.util.DPUpdateUtilAdapter;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.VersionCompatibleUtil;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.stable.db.DBContext;
import com.fr.startup.ServerStartupKey;
import com.fr.update.plugins.OuterJarConfigPath;
import com.fr.update.plugins.UpdatePluginsConfigPath;
import com.fr.web.struct.Registry;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.collections.CollectionUtils;

public class DPBaseActivator extends AbstractModuleActivator {

    @Override
    public void preAction() {
        // Packages handed to the platform's Spring startup for scanning.
        addMutable(ServerStartupKey.SPRING_SCAN_PATH, new String[]{"com.fr.dp.spring.config", "com.fr.dp.bi.service", "com.fr.dp.auth.entry.service", "com.fr.dp.auth.service", "com.fr.dp"});
        // Entity classes registered under the metric key for execution records.
        addMutable(MetricKey.KEY, new Class[]{FDLExecInfo.class, WorkExecRecordDO.class});
        // 注册插件更新配置文件路径
        if (VersionCompatibleUtil.updatePluginsConfigModuleVersion()) {
            // Registered only on platform versions that support the plugin-update config module.
            // It points at the "classes/conf" path under the "plugin" name.
            addMutable(UpdatePluginsConfigPath.KEY, new UpdatePluginsConfigPath[]{new OuterJarConfigPath("classes/conf", "plugin")});
        }
        // 注册在线更新
        UpdatePushFactory.register(new DPUpdatePush());
    }

    @Override
    public void registerLocaleResource() {
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/plugin/dp/locale/fine-data-prep", LocaleScope.SERVER, LocaleScope.WEB));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/locale/fine-dp-datasource", LocaleScope.SERVER, LocaleScope.WEB));
    }

    @Override
    public void registerStaticResource() {
        Registry.register(MainComponent.class, DPJQueryComponent.KEY, DPEchartsComponent.KEY, DPLayoutComponent.KEY, DPComponent.KEY);
        Registry.register(LoginComponent.class, DPLoginComponent.KEY);
    }

    @Override
    public void registerDBResource() {
        // Every persisted entity class must be listed here to be registered as a decision DB
        // entity.
        addMutable(DecisionDBEntityKey.Key, new Class[]{
                DPOperateHistoryEntity.class,
                PersistEntity.class,
                GeneralConfigEntity.class,
                PlanSchedulePersistEntity.class,
                PlanWorkPersistEntity.class,
                GlobalParamEntity.class,
                PlanCalendarPersistEntity.class,
                PlanCalendarCatalogPersistEntity.class,
                EventSchedulePlanBasicPersistEntity.class,
                Task2GroupRelationPersistEntity.class, TaskGroupBasicPersistEntity.class, TaskGroupLinePersistEntity.class
        });
        // Each provider is registered with DPConfigAccessBridge. The event-scheduling providers
        // follow the basic configuration ones.
        DPConfigAccessBridge.registerProvider(new DPOperateHistoryDAOProvider());
        DPConfigAccessBridge.registerProvider(new PersistDAOProvider());
        DPConfigAccessBridge.registerProvider(new GeneralConfigDAOProvider());
        DPConfigAccessBridge.registerProvider(new PlanScheduleDAOProvider());
        DPConfigAccessBridge.registerProvider(new PlanWorkDAOProvider());
        // 事件调度
        DPConfigAccessBridge.registerProvider(new EventSchedulePlanBasicDAOProvider());
        DPConfigAccessBridge.registerProvider(new Task2GroupRelationDAOProvider());
        DPConfigAccessBridge.registerProvider(new TaskGroupBasicDAOProvider());
        DPConfigAccessBridge.registerProvider(new TaskGroupLineDAOProvider());

    }

    @Override
    public void beforeStart(Map<String, Object> conf) {
        // The servlet context taken from the "servlet" conf entry gets the encryption filter in
        // beforeStart, before start runs.
        EncryptFilter.initAndAddFilter((ServletContext) conf.get("servlet"));
    }

    @Override
    public void start(Map<String, Object> conf) throws Exception {
        // 线程池初始化
        DPInitPool.get().init().start();
        // 产品模块版本注册
        DPProductVersionManager.registerVersion((String) conf.get("version"), (String) conf.get("level"));
        DPContext.get().init();
        // Supplies a lambda rather than a value, so the "dbContext" entry is read from conf each
        // time the supplier is called.
        DPDBContext.getInstance().init(() -> {
            return (DBContext) conf.get("dbContext");
        });
        DSContainer.getInstance().init();
        //资源检测---初始化配置
        DPResourceConfig.getInstance();
        DPFeaturesConfig.getInstance();
        // 版本兼容
        registerModule();
        FineDIInitializer.init();
        // 注册在线更新
        registerOnlineUpdate();
        // 独立部署检查逻辑
        IndependentDeployment.start();
        // 目录检查
        FolderCheckModule.start();
        // 驱动上传
        initDriverUploadConfig();
        // 初始化公式 - polars
        PolarsFormulaManager.INSTANCE.init();
        // 注册权限
        CommonAuthorityActivator.INSTANCE.registerAuth();
        // The version indicator starts last, after every other start step has succeeded, since an
        // exception above ends start early.
        DPProductVersionManager.startVersionIndicator();
    }

    @Override
    public void startAfterSpring() {
        // WebSocket push starts only after Spring is up, not during start.
        WSPushManager.INSTANCE.start();
    }

    @Override
    public void stop() {
        // Stop steps run in sequence, and an exception in any one skips the steps after it.
        unregisterModule();
        FineDIInitializer.destroy();
        WSPushManager.INSTANCE.shutdown();
        // 停止数据准备线程池
        DPInitPool.get().shutdownNow();
        // 清空DPDBContext
        DPDBContext.getInstance().stop();
        CommonAuthorityActivator.INSTANCE.unRegisterAuth();
    }

    private void registerModule() {
        // FDL 产品模块注册
        // 通过版本号判断是否需要兼容
        if (VersionCompatibleUtil.decRegisterModuleVersion()) {
            // Gated by the same version check as unregisterModule, so registration and
            // unregistration stay paired on any given platform version.
            FDLRegisterModuleFactory.registerModule();
        }
    }

    private void unregisterModule() {
        // FDL 产品模块注销
        // 通过版本号判断是否需要兼容
        if (VersionCompatibleUtil.decRegisterModuleVersion()) {
            FDLRegisterModuleFactory.unregisterModule();
        }
    }


    /**
     * 包版下曝光在线更新界面
     */
    private void registerOnlineUpdate() {
        // 包版 在线更新曝光
        if (DPUpdateUtilAdapter.isDecisionSupport() && DeployUtil.isIndependence()) {
            // Registers the update only when the decision platform supports it and the deployment
            // is independent. Otherwise nothing happens.
            DPUpdateUtilAdapter.registerUpdate();
        }
    }

    /**
     * 初始化驱动上传功能开关
     */
    private void initDriverUploadConfig() {
        // Reads the driver-upload system config by its key.
        List<Entity> entities = DaoContext.getEntityDao().find("SystemConfig.driverUpload");
        if (CollectionUtils.isEmpty(entities)) {
            // Only when no entry exists is the default value "true" saved. An existing value,
            // including "false", is left untouched.
            Entity entity = new Entity("SystemConfig.driverUpload", "true");
            DaoContext.getEntityDao().saveOrUpdate(entity);
        }
    }
}
