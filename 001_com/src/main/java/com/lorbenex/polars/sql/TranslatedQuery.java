package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.ExecutionPlan;

/**
 * An execution plan together with its statement context
 *
 */
public class TranslatedQuery {

    /**
     * Both references are fixed at construction, and neither is checked for null.
     */
    public final ExecutionPlan plan;
    public final SQLStatementContext context;

    public TranslatedQuery(ExecutionPlan plan, SQLStatementContext context) {
        this.plan = plan;
        this.context = context;
    }

}
