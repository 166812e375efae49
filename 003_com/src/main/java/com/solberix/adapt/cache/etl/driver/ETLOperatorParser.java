/*
 * A matcher plus a parser for ETL operators, returning a parse result of type R.
 */
package com.solberix.adapt.cache.etl.driver;

import com.solberix.api.operator.ETLOperator;

/**
 * 1. 判断是否匹配
 * 2. 进行解析并返回结果
 */
public interface ETLOperatorParser<R> {
    boolean isMatch(ETLOperator operator);

    R handle(ETLOperator operator);
}
