/*
 * Registers the virtual node type as a Spring bean, tying the key VIRTUAL_NODE, its display label
 * and VT4DP.GENERAL_NODE to VirtualComponent and VirtualJobExecutor.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.VirtualJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class VirtualComponentType extends AbstractComponentType {

    public VirtualComponentType() {

        super("VIRTUAL_NODE", "虚拟节点", VT4DP.GENERAL_NODE, VirtualComponent.class, VirtualJobExecutor.class);
    }
}
