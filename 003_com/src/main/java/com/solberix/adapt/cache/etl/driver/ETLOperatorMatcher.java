/*
 * A single-method predicate over an ETL operator, usable as a lambda target.
 */
package com.solberix.adapt.cache.etl.driver;

import com.solberix.api.operator.ETLOperator;

/**
 * desc: ETL节点匹配接口
 */
public interface ETLOperatorMatcher {
    boolean isMatch(ETLOperator etlOperator);
}
