/*
 * Executes a custom component by passing the job configuration and the already rendered component
 * straight to the custom provider; parsing, parameter substitution and logging happen in the proxy
 * before doExecute runs.
 */
package com.fr.dp.devwork.work.component.executor.api;

import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;

/**
 * 自定义算子
 */
public class CustomPluginJobExecutor extends PluginJobExecutorProxy<ComponentProvider, CustomJobExecutorProvider<ComponentProvider>> {

    public CustomPluginJobExecutor(CustomJobExecutorProvider<ComponentProvider> provider) {
        super(provider);
    }

    @Override
    protected void doExecute(Configuration jobConf, ComponentProvider component, JobContext context) {
        provider.execute(jobConf, component);
    }
}
