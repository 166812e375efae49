/*
 * Successful explain result whose string is parsed as JSON during construction. done reads the
 * string into a PlanNodeCostValue with Jackson and copies rows, cpu and memory into the fields. A
 * string that is not valid JSON for that type makes the constructor throw a RuntimeException, so a
 * constructed instance always carries the parsed values rather than the -1 defaults.
 */
package com.lorbenex.polars.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ExplainResult extends SuccessOptionalResult<String> {

    private int row = -1;

    private double cpu = -1.0;

    private double memory = -1.0;

    public ExplainResult(String desc, String explain) {
        super(desc, explain);
        done();
    }

    public int getRow() {
        return row;
    }

    public double getCpu() {
        return cpu;
    }

    public double getMemory() {
        return memory;
    }

    private void done() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            PlanNodeCostValue planNodeCostValue = mapper.readValue(obj, PlanNodeCostValue.class);
            this.row = planNodeCostValue.getRows();
            this.cpu = planNodeCostValue.getCpu();
            this.memory = planNodeCostValue.getMemory();
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }

    }

}
