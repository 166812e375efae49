/*
 * Interruption condition for the range scene: it fires only when the integer metric is above
 * 30000, and exactly 30000 does not interrupt.
 */
package com.fr.function.interruption;

import com.fr.interruption.AbstractCondition;
import com.fr.interruption.ConditionScene;

public class RangeCondition extends AbstractCondition<Integer> {

    @Override
    public boolean doInterrupt() {
        return this.metric > 30000;
    }

    @Override
    public ConditionScene getScene() {
        return RangeConditionScene.RANGE;
    }
}
