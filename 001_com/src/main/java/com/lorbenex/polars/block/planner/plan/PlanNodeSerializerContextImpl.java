/*
 * Records, in a hash set, each common table expression name already written during one encoding;
 * repeated puts keep one entry.
 */
package com.lorbenex.polars.block.planner.plan;

import java.util.HashSet;
import java.util.Set;

public class PlanNodeSerializerContextImpl implements PlanNodeSerializerContext {
    private final Set<String> cteNames = new HashSet<>();

    @Override
    public boolean containsCTE(String name) {
        return cteNames.contains(name);
    }

    @Override
    public void putCTE(String name) {
        cteNames.add(name);
    }
}
