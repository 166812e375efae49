/*
 * Base for executors that run a component of type T as a command. createCommand builds a
 * CommandTask from the run configuration and the component, and execAfterTerminal runs follow-up
 * logic after a terminal is obtained. componentClass lets callers match an executor to its
 * components.
 */
package com.fr.plugin.dp.component.infrastructure.executor;

import com.fr.dp.devwork.work.component.executor.api.CommandJobExecutorProvider;
import com.fr.dp.util.Configuration;
import com.fr.plugin.dp.component.domain.entities.AbstractComponentProvider;

public abstract class AbstractCommandJobExecutorProvider<T extends AbstractComponentProvider> implements CommandJobExecutorProvider<T> {


    /**
     * @return 控件名称
     */
    public abstract String name();

    /**
     * @return 返回控件的类，可借此确认当前执行器能应用到哪些控件上。
     */
    public abstract Class<T> componentClass();




    @Override
    public abstract CommandTask createCommand(Configuration configuration, T t);

    /**
     * exec method after get terminal
     *
     * @param configuration
     * @param t
     */
    @Override
    public abstract void execAfterTerminal(Configuration configuration, T t);
}
