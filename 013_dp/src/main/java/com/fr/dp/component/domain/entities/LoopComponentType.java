/*
 * Registers the loop container type, linking LoopComponent to LoopContainerJobExecutor at the
 * senior license level.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.LoopContainerJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class LoopComponentType extends AbstractComponentType {
    public LoopComponentType() {
        super("LOOP_NODE", "循环容器",
                VT4DP.SENIOR_NODE,
                LoopComponent.class,
                LoopContainerJobExecutor.class);
    }

    /**
     * Returning false means a loop container placed inside another loop is reported as a forbidden
     * node.
     */
    @Override
    public boolean canInLoop() {
        return false;
    }
}
