/*
 * Enum of aggregate formula functions. Each constant holds its case-insensitive key, a minimum
 * parameter count and a lambda that builds the jOOQ aggregate. handle checks the count through
 * JooqParams.checkSize and then applies the lambda to the already translated parameters;
 * JooqFunctionHandlers registers every constant.
 */
package com.fr.engine.translate.formula.function.handler.agg;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;

import java.util.List;
import java.util.function.Function;

import org.jooq.Field;
import org.jooq.impl.DSL;

import static com.fr.engine.translate.formula.function.handler.JooqParams.any;
import static com.fr.engine.translate.formula.function.handler.JooqParams.checkSize;
import static com.fr.engine.translate.formula.function.handler.JooqParams.num;

/**
 * 汇总函数
 */
public enum AggFunctionHandler implements JooqFunctionHandler {
    SUM_AGG("SUM_AGG", 1, p -> DSL.sum(num(p.get(0)))),
    AVG_AGG("AVG_AGG", 1, p -> DSL.avg(num(p.get(0)))),
    MAX_AGG("MAX_AGG", 1, p -> DSL.max(p.get(0))),
    MIN_AGG("MIN_AGG", 1, p -> DSL.min(p.get(0))),
    /**
     * The minimum is zero: with no parameter it renders count(*), otherwise it counts the first
     * parameter's non-null values.
     */
    COUNT_AGG("COUNT_AGG", 0, p -> p.isEmpty() ? DSL.count() : DSL.count(p.get(0))),
    COUNTD_AGG("COUNTD_AGG", 1, p -> DSL.countDistinct(p.get(0))),
    APPROX_COUNTD_AGG("APPROX_COUNTD_AGG", 1, p -> DSL.approximateCountDistinct(p.get(0))),
    MEDIAN_AGG("MEDIAN_AGG", 1, p -> DSL.median(num(p.get(0)))),
    STDEV_AGG("STDEV_AGG", 1, p -> DSL.stddevSamp(num(p.get(0)))),
    VAR_AGG("VAR_AGG", 1, p -> DSL.varSamp(num(p.get(0)))),
    /**
     * The same field is used twice, so its expression is rendered twice inside the sum, e.g.
     * values 2 and 3 give 4 + 9 = 13.
     */
    SUM_SQUARE("SUM_SQUARE", 1, p -> DSL.sum(num(p.get(0)).mul(num(p.get(0))))),
    /**
     * PERCENTILE_AGG(值, 百分位), 百分位取 0 到 1
     */
    PERCENTILE_AGG("PERCENTILE_AGG", 2, p -> DSL.percentileCont(p.get(0), num(p.get(1)))),
    /**
     * Takes the smallest value rather than the first row by any order, just as LAST_AGG takes the
     * largest.
     */
    FIRST_AGG("FIRST_AGG", 1, p -> DSL.min(p.get(0))),
    LAST_AGG("LAST_AGG", 1, p -> DSL.max(p.get(0))),
    GROUPING_AGG("GROUPING_AGG", 1, p -> DSL.grouping(any(p.get(0))));

    private final FunctionKey functionKey;
    private final int minParams;
    private final Function<List<Field<?>>, Field<?>> translator;

    AggFunctionHandler(String name, int minParams, Function<List<Field<?>>, Field<?>> translator) {
        // Keys come from FunctionKey.create, so a lookup in any letter case reaches these
        // constants.
        this.functionKey = FunctionKey.create(name);
        this.minParams = minParams;
        this.translator = translator;
    }

    @Override
    public FunctionKey getFunctionKey() {
        return functionKey;
    }

    @Override
    public Field<?> handle(List<Field<?>> params) {
        checkSize(functionKey.getName(), params, minParams);
        return translator.apply(params);
    }
}
