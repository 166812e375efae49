package com.lorbenex.polars.mpp.planner;

/**
 * State shared by the rules and the statistics of one optimization.
 */
public class OptimizerContext {
}
