/*
 * Bundles a dimension, a ComputeMode, a PeriodTimeLevel and a DimensionDateGroupInfo in final
 * fields that are set once by the constructor and read through getters. accept sends a
 * WindowFunctionVisitor straight to its PeriodComputeFunction overload. Unlike the offset and rank
 * families, there is no second visitor step.
 */
package com.solberix.selector.impl.window.period;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.fr.stable.AssistUtils;

/**
 * 统计函数
 */
public class PeriodComputeFunction implements WindowFunction {
    private final Dimension dimension;
    private final ComputeMode computeMode;
    private final PeriodTimeLevel periodTimeLevel;
    private final DimensionDateGroupInfo dateGroupInfo;

    public PeriodComputeFunction(Dimension dimension,
                                 ComputeMode computeMode,
                                 PeriodTimeLevel periodTimeLevel,
                                 DimensionDateGroupInfo dateGroupInfo) {
        // None of the four arguments is checked, so a null value is stored as given and later
        // passed to AssistUtils in equals and hashCode.
        this.dimension = dimension;
        this.computeMode = computeMode;
        this.periodTimeLevel = periodTimeLevel;
        this.dateGroupInfo = dateGroupInfo;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public ComputeMode getComputeMode() {
        return computeMode;
    }

    public PeriodTimeLevel getPeriodTimeLevel() {
        return periodTimeLevel;
    }

    public DimensionDateGroupInfo getDateGroupInfo() {
        return dateGroupInfo;
    }

    @Override
    public <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }


    @Override
    public boolean equals(Object o) {
        // All four fields must agree. For example, YOY_RATE and MOM_RATE at MONTH on the same
        // dimension and date groups are unequal.
        return o instanceof PeriodComputeFunction &&
                AssistUtils.equals(dimension, ((PeriodComputeFunction) o).dimension) &&
                AssistUtils.equals(computeMode, ((PeriodComputeFunction) o).computeMode) &&
                AssistUtils.equals(periodTimeLevel, ((PeriodComputeFunction) o).periodTimeLevel) &&
                AssistUtils.equals(dateGroupInfo, ((PeriodComputeFunction) o).dateGroupInfo);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, keeping hashing consistent with equality.
        return AssistUtils.hashCode(dimension, computeMode, periodTimeLevel, dateGroupInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
