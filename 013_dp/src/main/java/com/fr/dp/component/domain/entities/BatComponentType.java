/*
 * Registers the BAT_DEVELOP component type, tying its display label and the VT4DP.SENIOR_NODE
 * value to BatComponent and the BatJobExecutor class.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.BatJobExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class BatComponentType extends AbstractComponentType {

    public BatComponentType() {
        super(
                "BAT_DEVELOP", "BAT脚本", VT4DP.SENIOR_NODE, BatComponent.class,
                BatJobExecutor.class);
    }
}
