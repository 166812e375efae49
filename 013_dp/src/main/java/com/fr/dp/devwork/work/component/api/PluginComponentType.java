/*
 * Adapts a plugin's ComponentTypeProvider to ComponentType. Id, name and license checks are
 * delegated to the provider. Components are rebuilt from JSON as the provider's component class
 * and wrapped in PluginComponent. The executor is wrapped in a registered proxy.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.devwork.work.component.executor.api.JobExecutorProvider;
import com.fr.dp.devwork.work.component.executor.api.PluginJobExecutorProxy;
import com.fr.dp.devwork.work.component.executor.api.PluginJobExecutorRegister;
import com.fr.dp.scheduler.distributed.worker.executor.JobConfigurator;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

/**
 * @Description 基于 {@link ComponentTypeProvider} 构建的插件里的节点类型
 */
public class PluginComponentType implements ComponentType {

    private final ComponentTypeProvider<ComponentProvider> provider;

    public PluginComponentType(ComponentTypeProvider<ComponentProvider> provider) {
        this.provider = provider;
    }

    @Override
    public boolean isSupport() {
        return provider.isSupport();
    }

    @Override
    public void checkSupport() {
        provider.checkSupport();
    }

    @Override
    public String id() {
        return provider.id();
    }

    @Override
    public String name() {
        return provider.name();
    }

    @Override
    public String typeName() {
        // The simple name of the provider's component class, which PluginComponent also writes as
        // "type" in its job configuration, so ComponentNameTypeMapping can map that name back to
        // this id.
        return provider.getComponentProviderClass().getSimpleName();
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return PluginComponent.class;
    }

    @Override
    public Component deserialize(String componentEntity) {
        // Parses the JSON into the provider's declared component class and wraps the result, which
        // matches getComponentClass reporting PluginComponent.
        return new PluginComponent(JsonUtil.parseToObject(componentEntity, provider.getComponentProviderClass()));
    }

    @Override
    @JsonIgnore
    @SuppressWarnings("unchecked")
    public <T extends JobConfigurator> T getExecutor() {
        JobExecutorProvider<ComponentProvider> executor = provider.getExecutor();
        // The register maps the executor's concrete class to a pair: the constructor parameter
        // type (left) and the proxy class to build (right).
        Pair<Class<? extends JobExecutorProvider>, Class<? extends PluginJobExecutorProxy>> proxyPair = PluginJobExecutorRegister.getInstance().getExecutor(executor.getClass());
        try {
            // Builds the proxy through its constructor that takes the left-hand class, passing the
            // plugin executor; any reflective failure becomes an IllegalStateException naming the
            // executor class.
            return (T) proxyPair.getRight().getConstructor(proxyPair.getLeft()).newInstance(executor);
        } catch (Exception e) {
            throw new IllegalStateException(executor.getClass().getSimpleName() + " pluginExecutor init failed", e);
        }
    }

    @Override
    public boolean canInLoop() {
        // Plugin types are always allowed inside loops.
        return true;
    }
}
