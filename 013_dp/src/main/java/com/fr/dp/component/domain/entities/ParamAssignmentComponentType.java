/*
 * Registers as a Spring bean the PARAM_ASSIGN component type, binding ParamAssignmentComponent to
 * ParamAssignmentExecutor at the GENERAL_NODE level.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.ParamAssignmentExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ParamAssignmentComponentType extends AbstractComponentType {
    public ParamAssignmentComponentType() {
        super("PARAM_ASSIGN", "参数赋值", VT4DP.GENERAL_NODE, ParamAssignmentComponent.class,
                ParamAssignmentExecutor.class);
    }
}
