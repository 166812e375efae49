/*
 * Holds one node's estimated rows, cpu and memory, together with the values of its inputs, for
 * writing an explain tree. The fluent methods build it, and the public no-arg constructor with
 * getters and setters is what Jackson's ObjectMapper uses to write and read it.
 */
package com.lorbenex.polars.block.planner.cost;

import java.util.ArrayList;
import java.util.List;

/**
 * The estimated cost of a plan node and of its inputs, as written into an explain result. NaN
 * means unknown; rows is -1 when unknown.
 */
public class PlanNodeCostValue {
    private String name;
    /**
     * Until set, rows is -1 and cpu and memory are NaN, which mean unknown.
     */
    private long rows = -1;
    private double cpu = Double.NaN;
    private double memory = Double.NaN;
    private List<PlanNodeCostValue> children = new ArrayList<>();

    public PlanNodeCostValue() {
    }

    public static PlanNodeCostValue create() {
        return new PlanNodeCostValue();
    }

    public PlanNodeCostValue name(String name) {
        this.name = name;
        return this;
    }

    public PlanNodeCostValue rows(long rows) {
        this.rows = rows;
        return this;
    }

    public PlanNodeCostValue cpu(double cpu) {
        this.cpu = cpu;
        return this;
    }

    public PlanNodeCostValue memory(double memory) {
        this.memory = memory;
        return this;
    }

    /**
     * Children keep the order in which they were added.
     */
    public PlanNodeCostValue child(PlanNodeCostValue child) {
        this.children.add(child);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRows() {
        return rows;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public List<PlanNodeCostValue> getChildren() {
        return children;
    }

    /**
     * A null list is replaced by an empty one, so getChildren never returns null.
     */
    public void setChildren(List<PlanNodeCostValue> children) {
        this.children = children == null ? new ArrayList<>() : children;
    }
}
