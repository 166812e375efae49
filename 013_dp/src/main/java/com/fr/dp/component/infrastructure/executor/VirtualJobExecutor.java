/*
 * Declares no doExecute, so running a virtual node uses what AbstractJobExecutor provides.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.VirtualComponent;

public class VirtualJobExecutor  extends AbstractJobExecutor<VirtualComponent>  {

    public String name() {
        return "VirtualNode";
    }

    public String preferPool() {
        return "FlowJobPool";
    }

    @Override
    protected Class<VirtualComponent> componentClass() {
        return VirtualComponent.class;
    }
}
