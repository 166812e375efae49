/*
 * Executor contract for components that run their own logic: execute receives the merged
 * configuration and the component entity and returns nothing.
 */
package com.fr.dp.devwork.work.component.executor.api;

import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.util.Configuration;

public interface CustomJobExecutorProvider<T extends ComponentProvider> extends JobExecutorProvider<T> {

    /**
     * 组件执行
     *
     * @param config    组件执行的所有配置的联合
     * @param component 组件实体对象
     */
    public void execute(Configuration config, T component);
}
