package com.solberix.adapt.cache.etl.cache.api;

import java.util.List;

/**
 * Produces a list of T for a given limit and context of type C.
 */
public interface OperatorCalculator<T, C> {

    /**
     * 按照约定的场景计算,返回算子list
     * @param limit
     * @param context
     * @return
     */
    List<T> get(int limit, C context);

}
