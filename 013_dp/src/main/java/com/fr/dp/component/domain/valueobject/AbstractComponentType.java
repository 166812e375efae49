/*
 * Base for a component type: it fixes the id, the display name, the license item, the component
 * class and the executor class at construction. The component class drives typeName and JSON
 * deserialization, the executor class yields a new JobConfigurator on each request, and support
 * checks are delegated to the license item.
 */
package com.fr.dp.component.domain.valueobject;

import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.ComponentType;
import com.fr.dp.license.VT4DP;
import com.fr.dp.scheduler.distributed.worker.executor.JobConfigurator;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

public abstract class AbstractComponentType implements ComponentType {

    private final String id;
    private final String name;
    private final VT4DP vt4DP;

    // 定义ComponentType所对应的Component和Executor
    private final Class<? extends Component> clazz;
    /**
     * Needs an accessible no-argument constructor, because getExecutor builds instances by
     * reflection.
     */
    private final Class<? extends JobConfigurator> executorClass;

    public AbstractComponentType(String id, String name, VT4DP vt4DP, Class<? extends Component> clazz, Class<? extends JobConfigurator> executorClass) {
        this.id = id;
        this.name = name;
        this.vt4DP = vt4DP;
        this.clazz = clazz;
        this.executorClass = executorClass;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return clazz;
    }

    @Override
    public String typeName() {
        // Example: a component class named SqlComponent gives "SqlComponent".
        return this.getComponentClass().getSimpleName();
    }

    @Override
    public Component deserialize(String componentEntity) {
        // Parses the JSON into this type's component class and casts the result to Component.
        return (Component) JsonUtil.parseToObject(componentEntity, getComponentClass());
    }

    @Override
    @JsonIgnore
    public <T extends JobConfigurator> T getExecutor() {
        // Each call builds a new executor, so callers do not share executor state. @JsonIgnore
        // keeps this getter out of JSON output; a failed build becomes a RuntimeException naming
        // the type.
        try {
            return (T) executorClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("JobConfigurator instance create failed: " + name);
        }
    }

    @Override
    public boolean isSupport() {
        // Support depends only on the license item given at construction.
        return vt4DP.isSupport();
    }

    @Override
    public void checkSupport() {
        vt4DP.checkSupport();
    }

    @Override
    public boolean canInLoop() {
        // Types are allowed inside loops unless a subclass overrides this.
        return true;
    }
}
