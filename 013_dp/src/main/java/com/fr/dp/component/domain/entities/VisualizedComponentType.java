/*
 * Registers the visual data flow component type as a Spring bean, tying the key DATA_FLOW, its
 * display label and VT4DP.DATA_TRANSFORM to VisualizedComponent and DataFlowExecutor.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.DataFlowExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class VisualizedComponentType extends AbstractComponentType {

    public VisualizedComponentType() {

        super("DATA_FLOW", "可视化组件", VT4DP.DATA_TRANSFORM, VisualizedComponent.class, DataFlowExecutor.class);
    }
}
