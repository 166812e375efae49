/*
 * A mutable holder for a row restriction, a memory controller and a summary memory restriction,
 * filled through setters after construction. Each getter returns null for anything that was never
 * set.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.spider.algorithm.function.MemoryController;
import com.solberix.spider.restriction.SummaryMemoryRestriction;

public class Restrictions {

    private Restriction restriction;
    private MemoryController memoryController;
    private SummaryMemoryRestriction memoryRestriction;

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public void setMemoryController(MemoryController memoryController) {
        this.memoryController = memoryController;
    }

    public void setMemoryRestriction(SummaryMemoryRestriction memoryRestriction) {
        this.memoryRestriction = memoryRestriction;
    }

    /**
     * This getter and memoryController() back the FunctionContext methods of the same names.
     */
    public Restriction restriction() {
        return restriction;
    }

    public MemoryController memoryController() {
        return memoryController;
    }

    public SummaryMemoryRestriction summaryMemoryRestriction() {
        return memoryRestriction;
    }
}
