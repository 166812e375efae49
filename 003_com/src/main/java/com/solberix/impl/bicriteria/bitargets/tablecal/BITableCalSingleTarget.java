/*
 * Pairs one table calculation with its gist target. It offers two visitor schemes. The general
 * target visitor receives the whole object. The single visitor gets one dedicated method per
 * calculation, so a visitor never has to switch on the enum itself. Equality, hashing and text
 * output come unchanged from BITableCalTarget.
 */
package com.solberix.impl.bicriteria.bitargets.tablecal;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalSingleVisitor;
import com.solberix.exception.RuntimeEngineException;

public class BITableCalSingleTarget extends BITableCalTarget {
    /**
     * Leaves the property to the base default, EmptyTargetProperty; the base also marks the target
     * as second.
     */
    public BITableCalSingleTarget(BITarget gistTarget, BITableCalFunction function) {
        super(gistTarget, function);
    }

    /**
     * Uses the caller's property instead of the empty default; the base constructor still sets
     * isSecond to true.
     */
    public BITableCalSingleTarget(BITarget gistTarget, BITableCalFunction function, TargetProperty property) {
        super(gistTarget, function, property);
    }

    @Override
    public <T> T accept(BITargetVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Dispatches on getFunction. Each case calls the visitor method named after its constant and
     * returns that result unchanged, so T is whatever the visitor produces. For example, a target
     * built with YOY_MONTH_RATE reaches visitYoyMonthRate. Every constant except
     * CURRENT_DIMENSION_PERCENT has a case here. A null function throws NullPointerException from
     * the switch.
     */
    public <T> T accept(BITableCalSingleVisitor<T> visitor) {
        switch (getFunction()) {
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
            // Fifteen YOY cases follow, covering year, quarter, month, week and weekday, each in
            // VALUE, D_VALUE and RATE forms. Each form has its own visitor method.
            case YOY_YEAR_VALUE:
                return visitor.visitYoyYearValue();
            case YOY_QUARTER_VALUE:
                return visitor.visitYoyQuarterValue();
            case YOY_MONTH_VALUE:
                return visitor.visitYoyMonthValue();
            case YOY_WEEK_VALUE:
                return visitor.visitYoyWeekValue();
            // WEEKDAY constants map to visitor methods spelled WeekDay, with a capital D.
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
            case LAST_YEAR_END:
                return visitor.visitLastYearEnd();
            case LAST_MONTH_END:
                return visitor.visitLastMonthEnd();
            case LAST_WEEK_END:
                return visitor.visitLastWeekEnd();
            // Reached by CURRENT_DIMENSION_PERCENT, which BITableCalMultiTarget handles. It is
            // also reached by any constant added to the enum without a matching case here, so a
            // new calculation needs both a case in this switch and a visitor method.
            default:
                throw new RuntimeEngineException();
        }
    }
}
