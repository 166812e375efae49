package com.lorbenex.polars.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The estimated cost of a plan as read from its explain JSON: output rows, cpu and memory.
 * Fields missing from the JSON keep -1; unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanNodeCostValue {
    private int rows = -1;
    private double cpu = -1.0;
    private double memory = -1.0;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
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
}
