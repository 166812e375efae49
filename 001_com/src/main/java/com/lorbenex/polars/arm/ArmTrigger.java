/*
 * Immutable bundle of a trigger's scope, moment and limit. AspectSlotBase reads the moment and
 * expects a TriggerAspectMoment for aspect triggers, so the moment's concrete type decides which
 * handling path applies.
 */
package com.lorbenex.polars.arm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * arm的触发器
 */
public class ArmTrigger {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmTrigger.class);
    private final TriggerScope scope;
    private final TriggerMoment moment;
    private final TriggerLimit limit;

    public ArmTrigger(TriggerScope scope, TriggerMoment moment, TriggerLimit limit) {
        this.scope = scope;
        this.moment = moment;
        this.limit = limit;
    }

    public TriggerScope getScope() {
        return scope;
    }

    public TriggerLimit getLimit() {
        return limit;
    }

    public TriggerMoment getMoment() {
        return moment;
    }
}
