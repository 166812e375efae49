package com.lorbenex.polars.block.planner.plan;

/**
 * An encoded plan node of a version this build can no longer read.
 */
public class PlanNodeUnsupportedVersionException extends RuntimeException {

    public PlanNodeUnsupportedVersionException(String message) {
        super(message);
    }
}
