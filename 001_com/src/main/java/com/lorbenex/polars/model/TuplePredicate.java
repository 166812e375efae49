/*
 * Row filter tested with the statement context; evaluation may throw StatementExecutionException.
 */
package com.lorbenex.polars.model;

public interface TuplePredicate {
    boolean matches(Tuple tuple, StatementContext context) throws StatementExecutionException;
}
