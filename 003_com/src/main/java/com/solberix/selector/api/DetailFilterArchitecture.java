package com.solberix.selector.api;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.List;
import java.util.Map;

/**
 * Description
 * 过滤条件集
 */

public interface DetailFilterArchitecture {

    /*
     * 前置条件
     */
    List<Condition> getEarlierFilters();

    /*
     * 明细过滤
     */
    List<Condition> getBaseFilters();

    /*
     * 明细过滤
     * 按维度组合的子查询过滤
     */
    Map<List<Dimension>, Condition> getSubQueryFilters();
}
