/*
 * Registers the call-task component type, linking InvokeTaskComponent to InvokeTaskJobExecutor at
 * the general license level.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.InvokeTaskJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * 调用子任务组件类型
 */
@Component
public class InvokeTaskComponentType extends AbstractComponentType {
    public InvokeTaskComponentType() {
        super("CALL_TASK", "调用任务",
                VT4DP.GENERAL_NODE,
                InvokeTaskComponent.class,
                InvokeTaskJobExecutor.class);
    }

    /**
     * Returning false makes the loop container check reject this component as an inner node.
     */
    @Override
    public boolean canInLoop() {
        return false;
    }
}
