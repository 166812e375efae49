/*
 * Registers the CONDITION_NODE component type, linking its display label and the
 * VT4DP.GENERAL_NODE value to ConditionComponent and the ConditionExecutor class.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.ConditionExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ConditionComponentType extends AbstractComponentType {

    public ConditionComponentType() {
        super(
            "CONDITION_NODE", "条件组件", VT4DP.GENERAL_NODE, ConditionComponent.class,
            ConditionExecutor.class);
    }
}
