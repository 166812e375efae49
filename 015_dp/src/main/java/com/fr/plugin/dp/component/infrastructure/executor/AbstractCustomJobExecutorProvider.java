/*
 * Base for executors that run a component of type T through their own execute method rather than
 * through a command. componentClass names the component class an executor applies to, and name
 * gives its display name.
 */
package com.fr.plugin.dp.component.infrastructure.executor;

import com.fr.common.annotations.Open;
import com.fr.dp.devwork.work.component.executor.api.CustomJobExecutorProvider;
import com.fr.dp.util.Configuration;
import com.fr.plugin.dp.component.domain.entities.AbstractComponentProvider;

@Open
public abstract class AbstractCustomJobExecutorProvider<T extends AbstractComponentProvider> implements CustomJobExecutorProvider<T> {


    /**
     * @return 控件名称
     */
    public abstract String name();

    /**
     * @return 返回控件的类，可借此确认当前执行器能应用到哪些控件上。
     */
    public abstract Class<T> componentClass();

    /**
     * 执行自定义控件
     */
    @Override
    public abstract void execute(Configuration configuration, T t);
}
