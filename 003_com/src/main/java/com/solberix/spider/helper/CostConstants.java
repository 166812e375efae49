/*
 * Holds the cost-model weights, each read once from CostConfigProvider when the interface is first
 * initialised; CostHelper combines them to price formulas, aggregates and IN value lists.
 */
package com.solberix.spider.helper;

import com.solberix.spider.cost.CostConfig;
import com.solberix.spider.cost.CostConfigProvider;

public interface CostConstants {
    double FIELD_PROJECTION = CostConfigProvider.INSTANCE.getDouble(CostConfig.FIELD_PROJECTION);

    int CASE_WHEN_FACTOR = CostConfigProvider.INSTANCE.getInt(CostConfig.CASE_WHEN_FACTOR);

    double ZERO_COST = 0;
    /**
     * 分组聚合
     */
    double BASIC_AGGREGATE_FUNCTION = CostConfigProvider.INSTANCE.getDouble(CostConfig.BASIC_AGGREGATE_FUNCTION);
    double COMPLEX_AGGREGATE_FUNCTION = CostConfigProvider.INSTANCE.getDouble(CostConfig.COMPLEX_AGGREGATE_FUNCTION);
    double BASIC_FUNCTION = CostConfigProvider.INSTANCE.getDouble(CostConfig.BASIC_FUNCTION);
    double CONDITION = CostConfigProvider.INSTANCE.getDouble(CostConfig.CONDITION);
    /**
     * 复杂度计算
     */
    double BASIC_FORMULA = CostConfigProvider.INSTANCE.getDouble(CostConfig.BASIC_FORMULA);
    double COMPLEX_FORMULA = CostConfigProvider.INSTANCE.getDouble(CostConfig.COMPLEX_FORMULA);

    /**
     * CostHelper.cost(Object[]) divides the longest string length by this as an int, so it must
     * not be zero.
     */
    int LIKE_COUNT = CostConfigProvider.INSTANCE.getInt(CostConfig.LIKE_COUNT);
    double LIKE_REFACTOR = CostConfigProvider.INSTANCE.getDouble(CostConfig.LIKE_REFACTOR);
    double LIKE_PRIMITIVE_REFACTOR = CostConfigProvider.INSTANCE.getDouble(CostConfig.LIKE_PRIMITIVE_REFACTOR);

    double GROUP = CostConfigProvider.INSTANCE.getDouble(CostConfig.GROUP);

    /**
     * Multiplied by half the parameter count, rounded down, once a call has more than five
     * parameters.
     */
    double PARAM_FACTOR = CostConfigProvider.INSTANCE.getDouble(CostConfig.PARAM_FACTOR);

    /**
     * A comma-separated list of function names, which CostHelper splits and trims into its set of
     * complex formulas.
     */
    String COMPLEX_FORMULAS = CostConfigProvider.INSTANCE.get(CostConfig.COMPLEX_FUNCTIONS);

}
