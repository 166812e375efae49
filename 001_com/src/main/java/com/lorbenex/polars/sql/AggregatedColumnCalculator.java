/*
 * Accumulates one aggregate for a named output field: consume runs once per row tuple, and
 * getValue then returns the result.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.utils.DataAccessor;

/**
 * Calculates the value of an aggregation
 *
 */
public interface AggregatedColumnCalculator {

    String getFieldName();

    void consume(DataAccessor tuple) throws StatementExecutionException;

    Object getValue();

}
