/*
 * Enum singleton that maps a measure type string to the function turning an FdlMeasure into a jOOQ
 * Field. Each function first reduces the measure's base to a plain typed column through
 * FdlJooqMeasureFunctionUtils. On top of that column it applies either a custom CASE WHEN
 * grouping, a date function, nothing at all, or an optional filter followed by an aggregate.
 * getFunction returns null for any key other than the four registered ones.
 */
package com.fr.dp.etl.common.jooq.function;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.function.FdlJooqCondition;
import com.fr.dp.etl.common.jooq.visitor.JooqCustomGroupParser;
import com.fr.dp.query.group.FdlMeasure;
import com.fr.dp.query.group.dimension.CaseWhenDimension;
import com.fr.dp.query.group.dimension.DateFunctionDimension;
import com.fr.dp.query.group.metric.CommonMetric;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.impl.DSL;

/**
 * FdlMeasure 值的获取函数
 */
public enum FdlJooqMeasureFunction {
    INSTANCE;

    /**
     * Filled only in the constructor and then only read, so lookups always see the same four
     * entries.
     */
    private Map<String, Function<FdlMeasure, Object>> functionMap = new HashMap<>();

    FdlJooqMeasureFunction() {
        functionMap.put("custom", new CaseWhenFunction());
        functionMap.put("date", new DateFunction());
        functionMap.put("value", new FieldFunction());
        functionMap.put("COMMON_METRIC", new CommonMetricFunction());
    }

    /**
     * Keys are matched exactly and case-sensitively. For example, "common_metric" returns null
     * while "COMMON_METRIC" returns the metric function.
     */
    public Function<FdlMeasure, Object> getFunction(String type) {
        return functionMap.get(type);
    }

    /**
     * Casts the measure to CaseWhenDimension, so the "custom" type must only be paired with that
     * class.
     */
    static class CaseWhenFunction implements Function<FdlMeasure, Object> {

        @Override
        public Field apply(FdlMeasure fdlMeasure) {
            Field field = FdlJooqMeasureFunctionUtils.convert(fdlMeasure.buildBaseFdlMeasure());
            return getJooqCustomGroupParser(field, (CaseWhenDimension) fdlMeasure).parse();
        }

        /**
         * 创建自定义分组解析器，子类可覆盖
         */
        protected JooqCustomGroupParser getJooqCustomGroupParser(Field field, CaseWhenDimension caseWhenDimension) {
            return new JooqCustomGroupParser(field, caseWhenDimension);
        }
    }

    /**
     * The result is null when FdlFunctionUtils has no case for the dimension's date function.
     */
    static class DateFunction implements Function<FdlMeasure, Object> {

        @Override
        public Field apply(FdlMeasure fdlMeasure) {
            Field field = FdlJooqMeasureFunctionUtils.convert(fdlMeasure.buildBaseFdlMeasure());
            return FdlFunctionUtils.convert(field, ((DateFunctionDimension) fdlMeasure).getDateFunction());
        }
    }

    /**
     * Backs the "value" type: it returns the bare typed column, or a typed NULL when the measure
     * has no field name.
     */
    static class FieldFunction implements Function<FdlMeasure, Object> {

        @Override
        public Field apply(FdlMeasure fdlMeasure) {
            return FdlJooqMeasureFunctionUtils.convert(fdlMeasure.buildBaseFdlMeasure());
        }
    }

    static class CommonMetricFunction implements Function<FdlMeasure, Object> {

        @Override
        public Field apply(FdlMeasure fdlMeasure) {
            Field field = FdlJooqMeasureFunctionUtils.convert(fdlMeasure.buildBaseFdlMeasure());
            CommonMetric commonMetric = (CommonMetric) fdlMeasure;
            // 0. 解析加上filter的指标
            DPConditionEntity dpConditionEntity = commonMetric.getConditionEntity();
            if (dpConditionEntity != null) {
                // The condition's function must be attached by type before applyFunction, because
                // applyFunction runs whatever function was set.
                dpConditionEntity.setFunction(FdlJooqCondition.INSTANCE.getFunction(dpConditionEntity.getType()));
                Condition condition = dpConditionEntity.applyFunction();
                // Rows that fail the filter become NULL before aggregation. Example: SUM(CASE WHEN
                // cond THEN x ELSE NULL END) adds up only matching rows, and COUNT counts only
                // them, because SQL aggregates skip NULL.
                field = DSL.when(condition, field).otherwise((Field) DSL.val((Object) null));
            }
            // 1. 根据聚合函数解析
            return FdlFunctionUtils.convert(field, ((CommonMetric) fdlMeasure).getMetricFunction());
        }
    }
}
