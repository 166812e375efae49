/*
 * Tags when a trigger fires, either on an event or at an aspect point.
 * SimpleArmOperationSlot.register switches on the tag, and each nested subclass carries the event
 * type or aspect point that goes with it.
 */
package com.lorbenex.polars.arm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerMoment {
    private static final Logger LOGGER = LoggerFactory.getLogger(TriggerMoment.class);

    protected ArmTriggerAttributes.TriggerMomentType triggerMomentType;
    /**
     * Being private, the constructor limits subclasses to the nested ones, so triggerMomentType
     * always agrees with the concrete class.
     */
    private TriggerMoment(ArmTriggerAttributes.TriggerMomentType triggerMomentType) {
        this.triggerMomentType = triggerMomentType;
    }

    public ArmTriggerAttributes.TriggerMomentType getTriggerMomentType() {
        return triggerMomentType;
    }

    public static class TriggerEventMoment extends TriggerMoment {
        private final ArmTriggerAttributes.TriggerEventType eventType;
        /**
         * The moment type is fixed to MOMENT_EVENT, which register routes to dealEvent.
         */
        public TriggerEventMoment(ArmTriggerAttributes.TriggerEventType eventType) {
            super(ArmTriggerAttributes.TriggerMomentType.MOMENT_EVENT);
            this.eventType = eventType;
        }

        public ArmTriggerAttributes.TriggerEventType getEventType() {
            return eventType;
        }
    }

    public static class TriggerAspectMoment extends TriggerMoment {
        private final ArmTriggerAttributes.TriggerAspectPoint aspectPoint;

        /**
         * The moment type is fixed to MOMENT_ASPECT, which register routes to dealAspect.
         */
        public TriggerAspectMoment(ArmTriggerAttributes.TriggerAspectPoint aspectPoint) {
            super(ArmTriggerAttributes.TriggerMomentType.MOMENT_ASPECT);
            this.aspectPoint = aspectPoint;
        }

        public ArmTriggerAttributes.TriggerAspectPoint getAspectPoint() {
            return aspectPoint;
        }
    }
}
