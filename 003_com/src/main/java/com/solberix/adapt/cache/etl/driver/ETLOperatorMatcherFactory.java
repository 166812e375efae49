/*
 * Supplies one matcher per ETL operator type. Each static method returns a lambda that compares
 * the operator's getETLType() with a single DefaultETLType constant through CompareUtils.isEqual.
 * Callers pick the method for the type they handle, as the name parsers do with select and union.
 */
package com.solberix.adapt.cache.etl.driver;

import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.utils.CompareUtils;

/**
 * desc: ETL节点匹配器工厂
 */
public class ETLOperatorMatcherFactory {
    /**
     * These lambdas capture nothing, so each matcher holds no state and one instance can be reused
     * across any number of operators.
     */
    public static ETLOperatorMatcher group() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.GROUP);
    }

    public static ETLOperatorMatcher period() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.PERIOD);
    }

    /**
     * Matches SELECT_TABLE, the type that SelectOperatorNameParser casts to ETLSelectTableOperator
     * once this check succeeds.
     */
    public static ETLOperatorMatcher select() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.SELECT_TABLE);
    }

    public static ETLOperatorMatcher dataModel() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.DATA_MODEL);
    }

    public static ETLOperatorMatcher filter() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.FILTER);
    }

    public static ETLOperatorMatcher limit() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.LIMIT);
    }

    public static ETLOperatorMatcher join() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.JOIN);
    }

    /**
     * UnionOperatorNameParser relies on this match before casting the operator to
     * ETLUnionOperator.
     */
    public static ETLOperatorMatcher union() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.UNION);
    }

    public static ETLOperatorMatcher order() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.ORDER);
    }

    public static ETLOperatorMatcher fieldSetting() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.FIELD_SETTING);
    }

    public static ETLOperatorMatcher addColumn() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.ADD_COLUMN);
    }

    public static ETLOperatorMatcher row2Column() {
        return etlOperator -> CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.ROW_2_COLUMN);
    }
}
