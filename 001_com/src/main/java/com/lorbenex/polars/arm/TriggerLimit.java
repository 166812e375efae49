/*
 * Describes how often a trigger may fire, as a type tag that limitWrap in SimpleArmOperationSlot
 * switches on. TriggerCountLimit also carries the maximum number of runs.
 */
package com.lorbenex.polars.arm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerLimit {
    private static final Logger LOGGER = LoggerFactory.getLogger(TriggerLimit.class);
    protected ArmTriggerAttributes.TriggerLimitType triggerLimitType;

    /**
     * Being private, the constructor can be reached only by the nested classes, so each tag
     * matches its subclass.
     */
    private TriggerLimit(ArmTriggerAttributes.TriggerLimitType triggerLimitType) {
        this.triggerLimitType = triggerLimitType;
    }

    public ArmTriggerAttributes.TriggerLimitType getTriggerLimitType() {
        return triggerLimitType;
    }

    public static class TriggerLimitEmpty extends TriggerLimit {
        public TriggerLimitEmpty() {
            super(ArmTriggerAttributes.TriggerLimitType.NO_LIMIT);
        }
    }

    public static class TriggerCountLimit extends TriggerLimit {
        private final int countLimit;

        /**
         * The value is not checked here. Zero or a negative number means a count-limited action
         * never runs.
         */
        public TriggerCountLimit(int countLimit) {
            super(ArmTriggerAttributes.TriggerLimitType.LIMIT_COUNT);
            this.countLimit = countLimit;
        }

        public int getCountLimit() {
            return countLimit;
        }
    }
}
