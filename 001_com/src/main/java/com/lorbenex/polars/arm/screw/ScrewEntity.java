/*
 * Holds one step of an arm: its identity, its type, an execution limit and its arguments, all set
 * in final fields at construction. ScrewOperations switches on the type to build the action. Name
 * and step index are read through the ScrewIdentity, so the entity keeps no separate copy of them.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmItemIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: Immutable Screw Unit
 */

public class ScrewEntity {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewEntity.class);

    private final ScrewIdentity identity;
    private final ScrewEntityType screwEntityType;
    private final int execLimit;
    private final ScrewOperationArgument argument;

    /**
     * Builds the ScrewIdentity from the arm identity, name and step index. The other constructor
     * takes one that is already built.
     */
    public ScrewEntity(ArmItemIdentity identity, String name, ScrewEntityType screwEntityType, int stepIndex, int execLimit, ScrewOperationArgument argument) {
        this.identity = new ScrewIdentity(identity, name, stepIndex);
        this.screwEntityType = screwEntityType;
        this.execLimit = execLimit;
        this.argument = argument;
    }

    public ScrewEntity(ScrewIdentity identity, ScrewEntityType screwEntityType, int execLimit, ScrewOperationArgument argument){
        this.identity = identity;
        this.screwEntityType = screwEntityType;
        this.execLimit = execLimit;
        this.argument = argument;
    }

    public ScrewOperationArgument getArgument() {
        return argument;
    }

    public ScrewEntityType getScrewEntityType() {
        return screwEntityType;
    }

    public ScrewIdentity getIdentity() {
        return identity;
    }

    public String getName() {
        return identity.getName();
    }

    public int getStepIndex() {
        return identity.getStepIndex();
    }

    public int getExecLimit() {
        return execLimit;
    }

    @Override
    public String toString() {
        // Delegates to ScrewIdentity, so two entities with the same identity print alike whatever
        // their type or arguments.
        return identity.toString();
    }
}
