/*
 * Starts the platform's job and preview worker pools and shuts them down again. Each pool is a
 * singleton reached through get(); start initializes it, with a concurrency limit from
 * ResourcesMonitor where one is passed, and then starts it. stop calls shutdownNow on each of the
 * eight pools that start started.
 */
package com.fr.dp.activator;

import com.fr.dp.executor.preview.PreviewPool;
import com.fr.dp.executor.preview.ReusablePreviewPool;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.scheduler.executor.execute.CalculateJobPool;
import com.fr.dp.scheduler.executor.execute.DefaultJobPool;
import com.fr.dp.scheduler.executor.execute.FlowJobPool;
import com.fr.dp.scheduler.executor.execute.PluginJobPool;
import com.fr.dp.scheduler.executor.execute.ScriptJobPool;
import com.fr.dp.scheduler.executor.execute.ScriptReadPool;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;

import java.util.Map;

public class DPExecutorActivator extends AbstractModuleActivator {
	
	@Override
	public void registerLocaleResource() {
        // Adds the scheduler locale bundle under InterMutableKey.Path for server and web scopes;
        // getMutableMap later exposes it.
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/locale/fine-fdl-schedule", new LocaleScope[]{LocaleScope.SERVER, LocaleScope.WEB}));
	}
	
    @Override
    public void start(Map<String, Object> conf) throws Exception {
        FlowJobPool.get().init().start();
        CalculateJobPool.get().init(ResourcesMonitor.get().getDataflowConcurrency()).start();
        ScriptJobPool.get().init(ResourcesMonitor.get().getScriptConcurrency()).start();
        //获取脚本上下文简单任务
        ScriptReadPool.get().init(ResourcesMonitor.get().getScriptConcurrency() * 2).start();
        DefaultJobPool.get().init().start();
        PreviewPool.get().init().start();
        ReusablePreviewPool.get().init().start();
        PluginJobPool.get().init(ResourcesMonitor.get().getPluginConcurrency()).start();
    }

    @Override
    public void stop() {
        // Shutdown order differs from start order; each pool is stopped on its own.
        CalculateJobPool.get().shutdownNow();
        FlowJobPool.get().shutdownNow();
        ScriptJobPool.get().shutdownNow();
        ScriptReadPool.get().shutdownNow();
        DefaultJobPool.get().shutdownNow();
        PreviewPool.get().shutdownNow();
        ReusablePreviewPool.get().shutdownNow();
        PluginJobPool.get().shutdownNow();
    }
}
