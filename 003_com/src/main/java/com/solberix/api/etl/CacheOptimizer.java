/*
 * Contract for rewriting an ETL operator list against a source of type T, returning the list to
 * use.
 */
package com.solberix.api.etl;

import com.solberix.api.operator.ETLOperator;

import java.util.List;

public interface CacheOptimizer <T>{
    List<ETLOperator> optimize(List<ETLOperator> etlOperatorList, T source);
}
