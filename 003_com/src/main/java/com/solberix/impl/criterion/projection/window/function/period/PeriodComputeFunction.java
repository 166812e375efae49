/*
 * Window function describing a period comparison: one projection compared across time by a compute
 * mode at a period level, with date grouping info. All fields are final and set once in the
 * constructor. accept sends it to visit(PeriodComputeFunction), whose interface default returns
 * null unless a visitor overrides it, as the projection replace visitor does.
 */
package com.solberix.impl.criterion.projection.window.function.period;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.fr.stable.AssistUtils;

public class PeriodComputeFunction implements WindowFunction {
    private final Projection projection;
    private final ComputeMode computeMode;
    private final PeriodTimeLevel periodTimeLevel;
    /**
     * Used by equality and hashing but left out of toString.
     */
    private final DimensionDateGroupInfo dateGroupInfo;

    /**
     * @param projection      指标
     * @param computeMode     计算模式
     * @param periodTimeLevel 期间维度层级
     */
    public PeriodComputeFunction(Projection projection, ComputeMode computeMode, PeriodTimeLevel periodTimeLevel, DimensionDateGroupInfo dateGroupInfo) {
        this.projection = projection;
        this.computeMode = computeMode;
        this.periodTimeLevel = periodTimeLevel;
        this.dateGroupInfo = dateGroupInfo;
    }

    public Projection getProjection() {
        return projection;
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
        // All four fields must match, so the same projection and mode at MONTH versus YEAR level
        // give unequal functions.
        return o instanceof PeriodComputeFunction &&
                AssistUtils.equals(projection, ((PeriodComputeFunction) o).projection) &&
                AssistUtils.equals(computeMode, ((PeriodComputeFunction) o).computeMode) &&
                AssistUtils.equals(periodTimeLevel, ((PeriodComputeFunction) o).periodTimeLevel) &&
                AssistUtils.equals(dateGroupInfo, ((PeriodComputeFunction) o).dateGroupInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(projection, computeMode, periodTimeLevel, dateGroupInfo);
    }

    @Override
    public String toString() {
        // Only projection, mode and level are printed, so instances differing just in date group
        // info render the same text.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"computeMode\":").append(computeMode);
        sb.append(",\"periodTimeLevel\":").append(periodTimeLevel);
        sb.append('}');
        return sb.toString();
    }
}
