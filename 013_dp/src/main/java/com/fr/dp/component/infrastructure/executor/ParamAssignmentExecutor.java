/*
 * ParamAssignmentExecutor declares no execute method of its own, so running it is left to
 * DataFlowJobExecutor; this class supplies only the component class, name and preferred pool.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.DataFlowJobExecutor;
import com.fr.dp.component.domain.entities.ParamAssignmentComponent;

public class ParamAssignmentExecutor extends DataFlowJobExecutor<ParamAssignmentComponent> {

    public String name() {
        return "ParamAssignment";
    }

    public String preferPool() {
        return "CalculateJobPool";
    }

    @Override
    protected Class<ParamAssignmentComponent> componentClass() {
        return ParamAssignmentComponent.class;
    }
}
