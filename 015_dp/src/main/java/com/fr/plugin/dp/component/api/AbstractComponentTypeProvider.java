/*
 * Base for plugin component types. Subclasses supply the id, display name, support check, executor
 * and component class, while the API level and provider mark are fixed here. The type parameter T
 * ties the executor and the component class to one component provider type.
 */
package com.fr.plugin.dp.component.api;

import com.fr.common.annotations.Open;
import com.fr.dp.devwork.work.component.api.ComponentTypeProvider;
import com.fr.plugin.dp.component.domain.entities.AbstractComponentProvider;
import com.fr.plugin.dp.component.infrastructure.executor.AbstractCommandJobExecutorProvider;
import com.fr.stable.fun.mark.API;

@API(
        level = 1
)
@Open
public abstract class AbstractComponentTypeProvider<T extends AbstractComponentProvider> implements ComponentTypeProvider<T> {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        // Uses the runtime class name, so the mark follows each concrete subclass rather than this
        // base class, with no override needed.
        return this.getClass().getName();
    }



    /**
     * 是否支持该控件，返回false控件无法被使用
     *
     * @return 是否支持
     */
    public abstract boolean isSupport();

    /**
     * 校验是否支持，不支持则抛出异常
     *
     */
    public abstract void checkSupport();

    /**
     * 类型标识符，必须唯一。
     *
     * @return 类型标识符
     */
    public abstract String id();

    /**
     * 返回名称，用于展示
     *
     * @return 名称
     */
    public abstract String name();

    /**
     * 返回对应的执行器，用于自定义执行逻辑
     * @return 执行器
     */
    public abstract AbstractCommandJobExecutorProvider<T> getExecutor();

    /**
     * 返回控件Class
     * @return 控件Class
     */
    public abstract Class<T> getComponentProviderClass();
}
