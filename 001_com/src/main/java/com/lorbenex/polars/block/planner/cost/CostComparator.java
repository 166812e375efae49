package com.lorbenex.polars.block.planner.cost;

import java.util.Comparator;

/**
 * Orders plan costs by a weighted sum of their cpu and memory; the cheaper plan comes first. An
 * unknown (NaN) cost sorts after every known one.
 */
public class CostComparator implements Comparator<PlanNodeCostValue> {
    private final double cpuWeight;
    private final double memoryWeight;

    public CostComparator(double cpuWeight, double memoryWeight) {
        this.cpuWeight = cpuWeight;
        this.memoryWeight = memoryWeight;
    }

    @Override
    public int compare(PlanNodeCostValue left, PlanNodeCostValue right) {
        return Double.compare(weighted(left), weighted(right));
    }

    private double weighted(PlanNodeCostValue cost) {
        double value = cost.getCpu() * cpuWeight + cost.getMemory() * memoryWeight;
        return Double.isNaN(value) ? Double.POSITIVE_INFINITY : value;
    }
}
