/*
 * Contract for size checkers found by id; DefaultParamChecker throws when the size is over the
 * limit.
 */
package com.fr.dp.datasource.di.param.checker;

public interface ParamChecker {

    String id();

    void checkSize(long paramSize, long paramMaxSize);
}
