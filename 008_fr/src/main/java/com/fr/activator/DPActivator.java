/*
 * Drives the lifecycle of the FDL data-platform modules listed in a root XML config. prepare
 * builds one DPModule per child of the root config, runs each module's preAction and registers the
 * values in its mutable map. start runs beforeStart on the calling thread, then hands start,
 * startAfterSpring and postStart to a background thread, which waits for the web application's
 * AFTER_RUN event between start and startAfterSpring. stop sets the flag shared with that thread
 * and stops modules in reverse order. An error in an essential module ends the loop of the current
 * phase and marks the start as failed; errors in other modules are only logged.
 */
package com.fr.activator;

import com.fr.activator.module.DPModule;
import com.fr.activator.module.DPModuleConfig;
import com.fr.activator.module.DPModuleConfigFactory;
import com.fr.decision.webservice.exception.backup.NoFileToBackupException;
import com.fr.decision.webservice.v10.backup.BackupModuleJobManager;
import com.fr.decision.webservice.v10.backup.DefaultBackupModuleJobExceptionHandler;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.dp.plugin.FDLEnvVersionPluginValidator;
import com.fr.dp.plugin.FDLJarTimePluginValidator;
import com.fr.dp.start.FDLStartState;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.version.VersionManager;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.io.base.ResourcePaths;
import com.fr.module.Activator;
import com.fr.module.ModuleAttribute;
import com.fr.module.extension.Prepare;
import com.fr.plugin.validate.PluginValidator;
import com.fr.stable.db.DBContext;
import com.fr.startup.FineWebApplicationEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletContext;

public class DPActivator extends Activator implements Prepare {
    /**
     * Modules in config order, filled by prepare and read by both the starter thread and stop.
     */
    private final List<DPModule> modules = new ArrayList<>();
    /**
     * Holds the flag of the most recent start. It begins as an unset flag so that stop has an
     * object to lock even if start never ran.
     */
    private volatile AtomicBoolean stopRequested = new AtomicBoolean(false);

    @Override
    public void prepare() {
        // 初始化FDL模块对类加载的影响
        ExtraFdlClassManager.getInstance();
        // 增加基础的检测器
        addMutable(PluginValidator.KEY, FDLEnvVersionPluginValidator.INSTANCE, FDLJarTimePluginValidator.INSTANCE);

        // Each call appends to the existing list, so modules must be populated here before the
        // loop below reads them.
        initModules();
        modules.forEach(m -> {
            try {
                m.preAction();
                // An Object array value is spread so each element is registered on its own under
                // the same key; for example, an array of two validators adds two entries for that
                // key.
                m.getMutableMap().forEach((key, v) -> {
                    if (v instanceof Object[]) {
                        Arrays.stream(((Object[]) v)).forEach(o -> addMutable(key, o));
                    } else {
                        addMutable(key, v);
                    }
                });
            } catch (Throwable e) {
                // A failing preAction is logged and the loop moves on to the next module, whether
                // or not the module is essential.
                DPLogger.getLogger().error(String.format("FDL module [%s] preAction failed!", m.getName()), e);
            }
        });
    }

    /**
     * Only the direct children of the root become modules; deeper nesting is not walked here. A
     * missing or unreadable config leaves the list empty.
     */
    private void initModules() {
        DPModuleConfigFactory configFactory = new DPModuleConfigFactory();
        DPModuleConfig moduleConfig = configFactory.parseRoot();
        if (moduleConfig == null) {
            return;
        }
        // A FineDPException from DPModule.of is not caught here and propagates out of prepare,
        // leaving only the modules added before it.
        moduleConfig.getSubs().forEach(s -> modules.add(DPModule.of(s)));
    }

    @Override
    public void start() {
        if (isFdlDisable()) {
            DPLogger.getLogger().info("FDL is disabled!");
            return;
        }
        if (DeployUtil.isIndependence()) {
            // 注册备份异常处理器
            BackupModuleJobManager.getInstance().registerExceptionHandler(new FDLBackupModuleJobExceptionHandler());
        }
        // 注册资源路径
        ResourcePaths.register("dpworks");

        // The same map instance is passed to every module's beforeStart and start, so any change
        // one module makes to it is seen by the modules after it.
        Map<String, Object> conf = new HashMap<>();
        conf.put("version", VersionManager.CURRENT_VERSION.getMajorVersion());
        conf.put("level", this.getModule().getAttribute(ModuleAttribute.Level));
        conf.put("dbContext", findSingleton(DBContext.class));
        conf.put("servlet", findSingleton(ServletContext.class));
        conf.put("context", getContext());

        // 先调用 beforeStart ，再启动
        AtomicBoolean startSuccess = new AtomicBoolean(true);
        // A fresh flag for each run is published to the field, so that stop targets the run
        // currently in progress.
        AtomicBoolean stopFlag = new AtomicBoolean(false);
        stopRequested = stopFlag;
        for (DPModule m : modules) {
            try {
                // This runs on the caller's thread. An essential failure skips the remaining
                // beforeStart calls, but the starter thread below is still launched.
                m.beforeStart(conf);
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("FDL module [%s] do beforeStart failed!", m.getName()), e);
                if (m.isEssential()) {
                    startSuccess.set(false);
                    break;
                }
            }
        }
        // Released once by the AFTER_RUN listener, letting the starter thread continue past start.
        CountDownLatch latch = new CountDownLatch(1);
        // Spring初始化完以后，才能初始化FDL资源
        EventDispatcher.listen(FineWebApplicationEvent.AFTER_RUN, new Listener<Null>() {
            @Override
            public void on(Event event, Null aNull) {
                latch.countDown();
            }
        });
        Thread thread = new Thread(() -> {
            for (DPModule module : this.modules) {
                // The stop flag is checked only between modules, so a module already inside start
                // runs to completion.
                if (stopFlag.get()) {
                    break;
                }
                try {
                    module.start(conf);
                } catch (Throwable e) {
                    DPLogger.getLogger().error(String.format("FDL module [%s] start failed!", module.getName()), e);
                    if (module.isEssential()) {
                        startSuccess.set(false);
                        break;
                    }
                }
            }
            try {
                // Blocks until AFTER_RUN is dispatched. An interrupt marks the start as failed,
                // but the later phases still run.
                latch.await();
            } catch (InterruptedException e) {
                startSuccess.set(false);
                DPLogger.getLogger().error(e.getMessage(), e);
            }
            for (DPModule module : this.modules) {
                if (stopFlag.get()) {
                    break;
                }
                try {
                    module.startAfterSpring();
                } catch (Throwable e) {
                    DPLogger.getLogger().error(String.format("FDL module [%s] do startAfterSpring failed!", module.getName()), e);
                    if (module.isEssential()) {
                        startSuccess.set(false);
                        break;
                    }
                }
            }
            for (DPModule module : this.modules) {
                if (stopFlag.get()) {
                    break;
                }
                try {
                    module.postStart();
                } catch (Throwable e) {
                    DPLogger.getLogger().error(String.format("FDL module [%s] do postStart failed!", module.getName()), e);
                    if (module.isEssential()) {
                        startSuccess.set(false);
                        break;
                    }
                }
            }
            // Both this block and stop lock the same flag. If stop gets the lock first, the run is
            // reported as aborted. Otherwise FDLStartState is started here and is stopped later by
            // stop, so the state always ends stopped.
            synchronized (stopFlag) {
                if (stopFlag.get()) {
                    DPLogger.getLogger().info("FDL start aborted by stop!");
                } else if (startSuccess.get()) {
                    FDLStartState.INSTANCE.start();
                    DPLogger.getLogger().info("FDL start success!");
                } else {
                    DPLogger.getLogger().info("FDL start failed!");
                }
            }
        }, "FDL-Starter");
        thread.start();
    }

    @Override
    public void stop() {
        if (isFdlDisable()) {
            return;
        }
        // A local copy ensures the same flag object is locked and set, even if start replaces the
        // field meanwhile.
        AtomicBoolean stopFlag = stopRequested;
        synchronized (stopFlag) {
            stopFlag.set(true);
        }
        // Stops modules in reverse config order, using a copy so the field keeps config order.
        List<DPModule> reversed = new ArrayList<>(modules);
        Collections.reverse(reversed);
        reversed.forEach(m -> {
            try {
                m.stop();
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("FDL module [%s] stop failed!", m.getName()), e);
            }
        });
        // Called even when the start failed or was aborted.
        FDLStartState.INSTANCE.stop();
        DPLogger.getLogger().info("[DP] Data Platform stopped!");
    }

    private boolean isFdlDisable() {
        // 非独立部署且处于决策平台集群模式时不启动
        return !DeployUtil.isIndependence() && DeployUtil.isDecisionClusterMode();
    }

    /**
     * Ignores NoFileToBackupException only for the provider named "reportlets"; every other
     * exception goes to the default handling. It is registered only in independent deployments.
     */
    static class FDLBackupModuleJobExceptionHandler extends DefaultBackupModuleJobExceptionHandler{
        @Override
        public void handle(Exception e, ModuleBackupProvider backupProvider, Date date){
            if ((e instanceof NoFileToBackupException) && backupProvider.getModuleName().equals("reportlets")) {
                return;
            }
            super.handle(e, backupProvider, date);
        }
    }
}
