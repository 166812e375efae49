/*
 * Decides, for a list of operators, whether their result should be written to the cache and
 * whether it should be read from it.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.api.operator.ETLOperator;

import java.util.List;

public interface OperatorsCacheLabel {
    boolean writeCache(List<ETLOperator> etlOperators);

    boolean readCache(List<ETLOperator> etlOperators);
}
