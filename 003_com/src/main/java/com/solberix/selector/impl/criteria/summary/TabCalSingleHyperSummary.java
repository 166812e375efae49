/*
 * A table calculation applied to a single summary, such as period-over-period comparisons, group
 * or overall aggregates, ranks and percentages, always typed Double. It adds no state to the
 * table-calculation base. Its job is to turn the function into one no-argument call on a
 * BITableCalSingleVisitor, while the HyperSummaryVisitor overload passes the object itself.
 * Equality, hashing and printing are inherited.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalSingleVisitor;
import com.solberix.constant.Type;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;

public class TabCalSingleHyperSummary extends AbstractTabCalHyperSummary {
    /**
     * The function given here is what the single-visitor accept switches on, so it must be one of
     * the cases listed there, or that call will throw.
     */
    public TabCalSingleHyperSummary(TargetProperty property, HyperSummary gistSummary, BITableCalFunction function,
                                    HyperFilterContext filterContext) {
        super(property, Type.Double, gistSummary, function, filterContext);
    }

    /**
     * Maps each listed function to its own visitor method, e.g. YOY_MONTH_RATE calls
     * visitYoyMonthRate. Each case returns directly, so no case falls through into the next.
     */
    public <T> T accept(BITableCalSingleVisitor<T> visitor) {
        switch (getTableCalFunction()) {
            // ORIGIN_SUMMARY is dispatched like every other function rather than being answered
            // from the gist summary here.
            case ORIGIN_SUMMARY:
                return visitor.visitOriginSummary();
            case MOM_VALUE:
                return visitor.visitMomValue();
            case MOM_D_VALUE:
                return visitor.visitMomDValue();
            case MOM_RATE:
                return visitor.visitMomRate();
            case YOY_VALUE:
                return visitor.visitYoyValue();
            case YOY_RATE:
                return visitor.visitYoyRate();
            case ALL_SUM:
                return visitor.visitAllSum();
            case ALL_MAX:
                return visitor.visitAllMax();
            case ALL_MIN:
                return visitor.visitAllMin();
            case ALL_AVG:
                return visitor.visitAllAvg();
            case TOTAL:
                return visitor.visitTotal();
            case RANK_ASC:
                return visitor.visitRankAsc();
            case RANK_DESC:
                return visitor.visitRankDesc();
            case GROUP_SUM:
                return visitor.visitGroupSum();
            case GROUP_MAX:
                return visitor.visitGroupMax();
            case GROUP_MIN:
                return visitor.visitGroupMin();
            case GROUP_AVG:
                return visitor.visitGroupAvg();
            case GROUP_TOTAL:
                return visitor.visitGroupTotal();
            case GROUP_RANK_ASC:
                return visitor.visitGroupRankAsc();
            case GROUP_RANK_DESC:
                return visitor.visitGroupRankDesc();
            case GROUP_CURRENT_TARGET_PERCENT:
                return visitor.visitGroupCurrentTargetPercent();
            case CURRENT_TARGET_PERCENT:
                return visitor.visitCurrentTargetPercent();
            // The period-specific year-over-year functions come in three families, value, D value
            // and rate, and each family has a case for year, quarter, month, week and weekday.
            case YOY_YEAR_VALUE:
                return visitor.visitYoyYearValue();
            case YOY_QUARTER_VALUE:
                return visitor.visitYoyQuarterValue();
            case YOY_MONTH_VALUE:
                return visitor.visitYoyMonthValue();
            case YOY_WEEK_VALUE:
                return visitor.visitYoyWeekValue();
            case YOY_WEEKDAY_VALUE:
                return visitor.visitYoyWeekDayValue();
            case YOY_YEAR_D_VALUE:
                return visitor.visitYoyYearDValue();
            case YOY_QUARTER_D_VALUE:
                return visitor.visitYoyQuarterDValue();
            case YOY_MONTH_D_VALUE:
                return visitor.visitYoyMonthDValue();
            case YOY_WEEK_D_VALUE:
                return visitor.visitYoyWeekDValue();
            case YOY_WEEKDAY_D_VALUE:
                return visitor.visitYoyWeekDayDValue();
            case YOY_YEAR_RATE:
                return visitor.visitYoyYearRate();
            case YOY_QUARTER_RATE:
                return visitor.visitYoyQuarterRate();
            case YOY_MONTH_RATE:
                return visitor.visitYoyMonthRate();
            case YOY_WEEK_RATE:
                return visitor.visitYoyWeekRate();
            case YOY_WEEKDAY_RATE:
                return visitor.visitYoyWeekDayRate();
            // The last-end functions cover year, month and week only; there is no quarter case.
            case LAST_YEAR_END:
                return visitor.visitLastYearEnd();
            case LAST_MONTH_END:
                return visitor.visitLastMonthEnd();
            case LAST_WEEK_END:
                return visitor.visitLastWeekEnd();
        }
        // Reached for any function without a case above, including CURRENT_DIMENSION_PERCENT,
        // which only the multi-summary class handles; a null function throws NullPointerException
        // at the switch instead.
        throw new RuntimeEngineException();
    }

    /**
     * Passes this object to the visitor's overload for this class, whatever the function is.
     */
    @Override
    public <T> T accept(HyperSummaryVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
