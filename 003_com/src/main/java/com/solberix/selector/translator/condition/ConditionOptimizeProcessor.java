package com.solberix.selector.translator.condition;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.List;
import java.util.function.Function;

/**
 * 条件转化时的优化策略接口
 */
public interface ConditionOptimizeProcessor {


    /**
     * 检查是否可以使用该优化策略
     *
     * @param table    基础表
     * @param strategy 条件
     * @param context  context
     */
    boolean match(Table table, List<Condition> strategy, ToTableContext context);


    /**
     * 将条件转化为BaseCriteria
     */
    BaseCriteria operator(List<Condition> strategy, BaseCriteriaBuilder criteriaBuilder, ToTableContext context,
                          boolean isAnalysisTable, Function<Dimension, Projection> function);
}
