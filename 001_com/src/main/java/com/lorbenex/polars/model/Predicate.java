package com.lorbenex.polars.model;

import com.lorbenex.polars.utils.Wrapper;

/**
 * The condition is the "placeholder" for filtering/matching/scoring the items during a query or an update.
 *
 */
public abstract class Predicate implements Wrapper {

    public static enum PrimaryKeyMatchOutcome {
        FAILED,
        NEED_FULL_RECORD_EVALUATION,
        FULL_CONDITION_VERIFIED;
    }

    /**
     * The default accepts every context. Subclasses override it to reject a context with
     * StatementExecutionException.
     */
    public void validateContext(StatementContext context) throws StatementExecutionException {

    }
}
