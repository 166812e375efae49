package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.XCloseable;

import java.util.List;

public interface Component<F extends FunctionCore> extends XCloseable {

    /**
     * The name is the key in the manager's map, so two components with the same name cannot both
     * be added.
     */
    String getName();

    ComponentType<F> getComponentType();

    <S extends Service> S getService(Class<S> serviceClass);

    List<GrpcService> getGrpcServices();

    /**
     * Called by {@link ComponentManager#getComponent(ComponentType)}
     * or as {@link ComponentManager} Component\'s depends all start
     */
    void initService(PolarsCenter polarsCenter);

    boolean isRunning();

    ComponentState getState();

    void stop();
}
