/*
 * Planned-operation statement whose blocks come from an external block iterator rather than from a
 * plan tree. The parent receives a stub plan node that reports only the tablespace.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.planner.PlanNode;
import com.lorbenex.polars.model.planner.PlanNodeVisitor;
import com.lorbenex.polars.spi.data.BlockIterator;

public class ExternalOperatorsStatement extends SQLPlannedOperationStatement {

    private final BlockIterator<Context> iterator;

    public ExternalOperatorsStatement(String tableSpace, BlockIterator<Context> iterator) {
        // The anonymous node returns null from accept, so any visitor applied to it gets null
        // back.
        super(new PlanNode() {
            @Override
            public String getTablespace() {
                return tableSpace;
            }

            @Override
            public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
                return null;
            }
        });
        this.iterator = iterator;
    }

    public BlockIterator getIterator() {
        return iterator;
    }

    /**
     * Unwrapping to any class is refused with UnsupportedOperationException.
     */
    @Override
    public <T> T unwrap(Class<T> clazz) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "SQLPlannedOperationExternalStatement{" +
                "iterator=" + iterator +
                '}';
    }
}
