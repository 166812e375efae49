/*
 * Describes one summary (aggregate) field and, optionally, a derived computation on it: a
 * SummaryComputeMode with, for the yoy modes, a PeriodTimeLevel. The private constructors leave
 * the static factories as the only way in; each yoy factory stores a level, each mom factory
 * stores null, and createSimple stores neither and clears needSummaryCompute. getSummaryType reads
 * these to choose the result type, and equals and hashCode cover all four fields.
 */
package com.solberix.impl.operator.group;

import com.solberix.api.criterion.projection.aggregate.AggregateFunctionProjection;
import com.solberix.constant.Type;

import java.io.Serializable;

public class SummaryBean implements Serializable {

    private SummaryBean() {

    }

    /**
     * Only the factories call this, so needSummaryCompute is false exactly when summaryComputeMode
     * is null.
     */
    private SummaryBean(AggregateFunctionProjection aggregateFunctionProjection, SummaryComputeMode summaryComputeMode, PeriodTimeLevel periodTimeLevel, boolean needSummaryCompute) {
        this.aggregateFunctionProjection = aggregateFunctionProjection;
        this.summaryComputeMode = summaryComputeMode;
        this.periodTimeLevel = periodTimeLevel;
        this.needSummaryCompute = needSummaryCompute;
    }

    private AggregateFunctionProjection aggregateFunctionProjection;
    private SummaryComputeMode summaryComputeMode;
    private PeriodTimeLevel periodTimeLevel;
    private boolean needSummaryCompute;

    public AggregateFunctionProjection getAggregateFunctionProjection() {
        return aggregateFunctionProjection;
    }

    public SummaryComputeMode getSummaryComputeMode() {
        return summaryComputeMode;
    }

    public PeriodTimeLevel getPeriodTimeLevel() {
        return periodTimeLevel;
    }

    public boolean isNeedSummaryCompute() {
        return needSummaryCompute;
    }

    /**
     * Returns Double when a derived computation is on and its mode is a rate or increment,
     * otherwise the aggregate's own type. For example, createWithMomIncrement gives Double, while
     * createWithYoyValue and createSimple give the projection's type.
     */
    public Type getSummaryType() {
        // The flag is tested first, so isCalculateRate is skipped for simple beans, whose null
        // mode would make the switch throw NullPointerException.
        if (needSummaryCompute && isCalculateRate()) {
            return Type.Double;
        }
        return getAggregateFunctionProjection().getType();
    }

    private boolean isCalculateRate() {
        // YOY_VALUE, MOM_VALUE and LAST_TERM_VALUE have no case here and fall through to false,
        // keeping the source type.
        switch (summaryComputeMode) {
            case YOY_RATE:
            case MOM_RATE:
            case YOY_INCREMENT:
            case MOM_INCREMENT:
                return true;
        }
        return false;
    }

    public static SummaryBean createWithYoyValue(AggregateFunctionProjection aggregateFunctionProjection, PeriodTimeLevel periodTimeLevel) {
        return new SummaryBean(aggregateFunctionProjection, SummaryComputeMode.YOY_VALUE, periodTimeLevel, true);
    }

    public static SummaryBean createWithYoyIncrement(AggregateFunctionProjection aggregateFunctionProjection, PeriodTimeLevel periodTimeLevel) {
        return new SummaryBean(aggregateFunctionProjection, SummaryComputeMode.YOY_INCREMENT, periodTimeLevel, true);
    }

    public static SummaryBean createWithYoyRate(AggregateFunctionProjection aggregateFunctionProjection, PeriodTimeLevel periodTimeLevel) {
        return new SummaryBean(aggregateFunctionProjection, SummaryComputeMode.YOY_RATE, periodTimeLevel, true);
    }

    public static SummaryBean createWithMomValue(AggregateFunctionProjection aggregateFunctionProjection) {
        return new SummaryBean(aggregateFunctionProjection, SummaryComputeMode.MOM_VALUE, null, true);
    }

    public static SummaryBean createWithMomIncrement(AggregateFunctionProjection aggregateFunctionProjection) {
        return new SummaryBean(aggregateFunctionProjection, SummaryComputeMode.MOM_INCREMENT, null, true);
    }

    public static SummaryBean createWithMomRate(AggregateFunctionProjection aggregateFunctionProjection) {
        return new SummaryBean(aggregateFunctionProjection, SummaryComputeMode.MOM_RATE, null, true);
    }

    public static SummaryBean createSimple(AggregateFunctionProjection aggregateFunctionProjection) {
        return new SummaryBean(aggregateFunctionProjection, null, null, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match; the enum fields are compared by identity, which holds because each
        // constant is a single instance.
        if (o == null || getClass() != o.getClass()) return false;

        SummaryBean that = (SummaryBean) o;

        if (needSummaryCompute != that.needSummaryCompute) return false;
        if (aggregateFunctionProjection != null ? !aggregateFunctionProjection.equals(that.aggregateFunctionProjection) : that.aggregateFunctionProjection != null)
            return false;
        if (summaryComputeMode != that.summaryComputeMode) return false;
        return periodTimeLevel == that.periodTimeLevel;

    }

    @Override
    public int hashCode() {
        // Same 31-multiplier scheme over the fields equals compares; a createSimple bean hashes to
        // the projection hash times 29791 (31 cubed), since both enums and the flag add 0.
        int result = aggregateFunctionProjection != null ? aggregateFunctionProjection.hashCode() : 0;
        result = 31 * result + (summaryComputeMode != null ? summaryComputeMode.hashCode() : 0);
        result = 31 * result + (periodTimeLevel != null ? periodTimeLevel.hashCode() : 0);
        result = 31 * result + (needSummaryCompute ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with every value unquoted, so null fields show as null.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"aggregateFunctionProjection\":")
          .append(aggregateFunctionProjection);
        sb.append(",\"summaryComputeMode\":")
          .append(summaryComputeMode);
        sb.append(",\"periodTimeLevel\":")
          .append(periodTimeLevel);
        sb.append(",\"needSummaryCompute\":")
          .append(needSummaryCompute);
        sb.append('}');
        return sb.toString();
    }
}
