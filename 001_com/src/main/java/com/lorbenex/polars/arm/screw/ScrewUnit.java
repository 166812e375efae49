/*
 * Pairs a screw entity with the trigger condition that fires it; both are fixed at construction
 * and exposed through getters.
 */
package com.lorbenex.polars.arm.screw;

/**
 * 螺丝单元
 */
public class ScrewUnit {

    protected final ScrewEntity entity;
    protected final ScrewTrigger trigger;

    public ScrewUnit(ScrewEntity entity, ScrewTrigger trigger) {
        this.entity = entity;
        this.trigger = trigger;
    }

    public ScrewEntity getEntity() {
        return entity;
    }

    public ScrewTrigger getTrigger() {
        return trigger;
    }

}
