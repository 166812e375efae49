/*
 * Lists the basic aggregations that a decomposable function can be split into. Each constant ties
 * together a fixed aggregate function for the dimension, a summary type for the produced summary,
 * and a result type: Long for COUNT, and Double for SUM and SUMSQUARE.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;

public enum HyperSummaryTypePara {
    COUNT("COUNT", FixedAggregateFunction.COUNT, HyperSummaryType.COUNT, Type.Long),
    SUM("SUM", FixedAggregateFunction.SUM, HyperSummaryType.SUM, Type.Double),
    SUMSQUARE("SUMSQARE", FixedAggregateFunction.SUM_SQUARE, HyperSummaryType.SUM_SQUARE, Type.Double);


    /**
     * Display string returned by getName; this is separate from the enum's name(), which returns
     * the constant identifier.
     */
    private final String name;
    private final FixedAggregateFunction fixedAggregateFunction;
    private final HyperSummaryType hyperSummaryType;
    private final Type type;

    HyperSummaryTypePara(String name, FixedAggregateFunction fixedAggregateFunction, HyperSummaryType hyperSummaryType, Type type) {
        this.name = name;
        this.fixedAggregateFunction = fixedAggregateFunction;
        this.hyperSummaryType = hyperSummaryType;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public HyperSummaryType getHyperSummaryType() {
        return hyperSummaryType;
    }

    public FixedAggregateFunction getFixedAggregateFunction() {
        return fixedAggregateFunction;
    }

    public String getName() {
        return name;
    }
}
