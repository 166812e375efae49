/*
 * Classifies measure dimensions by the table calculation they carry, and unwraps them for
 * year-on-year and month-on-month queries. getTableCalFunction walks the visitor tree from
 * DefineDimension through AggDimension down to a TabCalDimension and returns its function, while
 * leaf dimensions report ORIGIN_SUMMARY. isYoyCal, isMomCal and getSummaryDateGroupType all build
 * on that result. getYoyMomGistDimension rebuilds the same wrapper chain with the TabCalDimension
 * layer removed. Every method is static and keeps no state.
 */
package com.solberix.selector.impl.period.helper;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

public class YoyMomHelper {
    /**
     * True when the function found by getTableCalFunction is one of the YOY_ constants listed in
     * isYoyFunction; ConditionDimension input throws UnsupportedOperationException.
     */
    public static boolean isYoyCal(Dimension dimension) {
        return isYoyFunction(getTableCalFunction(dimension));
    }

    /**
     * Uses the same lookup as isYoyCal, tested against the three MOM_ constants.
     */
    public static boolean isMomCal(Dimension dimension) {
        return isMomFunction(getTableCalFunction(dimension));
    }

    /**
     * Only DefineDimension, AggDimension and TabCalDimension are handled; every other dimension
     * type throws UnsupportedOperationException, so the chain must end in a TabCalDimension.
     * Example: Define(Agg(TabCal(x))) becomes Define(Agg(x)), with the Define and Agg settings
     * copied.
     */
    public static Dimension getYoyMomGistDimension(Dimension yoyMom) {
        return yoyMom.accept(new DimensionVisitor<Dimension>() {
            @Override
            public Dimension visit(FieldDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(ConstantDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(DefineDimension dimension) {
                // The cast needs the visited agg to come back as an AggDimension.
                AggDimension aggDimension = (AggDimension) dimension.getAgg().accept(this);
                // Every other field of the original DefineDimension is passed through unchanged;
                // only the aggregation is replaced.
                return new DefineDimension(dimension.getGroups(), aggDimension, dimension.getEarlierFilters(),
                        dimension.getBaseFilters(), dimension.getSubQueryFilters(), dimension.getHeaderFilters(),
                        dimension.getAutoEarlierContext(), dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
            }

            @Override
            public Dimension visit(FormulaDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(CaseWhenDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(FunctionFieldDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(AggDimension dimension) {
                // When the function is TABCAL_AGG over a TabCalDimension, the agg layer is not
                // rebuilt, and the result is the TabCal's inner dimension itself.
                if (dimension.getDimension() instanceof TabCalDimension &&
                        dimension.getFunction().equals(FixedAggregateFunction.TABCAL_AGG)) {
                    return dimension.getDimension().accept(this);
                }
                // Any other agg is rebuilt around its visited inner dimension, keeping its
                // condition, function, parameters and alias.
                return new AggDimension(dimension.getDimension().accept(this), dimension.getCondition(),
                        dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
            }

            @Override
            public Dimension visit(TabCalDimension dimension) {
                // The inner dimension is returned as is, without visiting it further.
                return dimension.getDimension();
            }

            @Override
            public Dimension visit(WindowDimension dimension) {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Returns the function of the first TabCalDimension met while descending through
     * DefineDimension and AggDimension. Field, constant, formula, case-when, function-field and
     * window dimensions yield ORIGIN_SUMMARY. Example: Define(Agg(TabCal with MOM_RATE)) gives
     * MOM_RATE, and Agg(Field) gives ORIGIN_SUMMARY.
     */
    public static BITableCalFunction getTableCalFunction(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<BITableCalFunction>() {
            @Override
            public BITableCalFunction visit(FieldDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(ConstantDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(DefineDimension dimension) {
                return dimension.getAgg().accept(this);
            }

            @Override
            public BITableCalFunction visit(FormulaDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(CaseWhenDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(ConditionDimension dimension) {
                // ConditionDimension is the one type with no answer, so callers such as isYoyCal
                // throw for it.
                throw new UnsupportedOperationException();
            }

            @Override
            public BITableCalFunction visit(FunctionFieldDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public BITableCalFunction visit(TabCalDimension dimension) {
                // Descent stops here; a TabCal nested inside this one is not looked at.
                return dimension.getTableCalFunction();
            }

            @Override
            public BITableCalFunction visit(WindowDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }
        });
    }

    /**
     * The three month-on-month functions return true; a null argument throws NullPointerException
     * from the enum switch.
     */
    public static boolean isMomFunction(BITableCalFunction function) {
        switch (function) {
            case MOM_VALUE:
            case MOM_D_VALUE:
            case MOM_RATE:
                return true;
            default:
                return false;
        }
    }

    /**
     * YOY_VALUE and YOY_RATE count here along with the fifteen granularity-specific functions, but
     * only the fifteen have a case in getSummaryDateGroupType.
     */
    public static boolean isYoyFunction(BITableCalFunction function) {
        switch (function) {
            case YOY_VALUE:
            case YOY_RATE:
            case YOY_YEAR_VALUE:
            case YOY_QUARTER_VALUE:
            case YOY_MONTH_VALUE:
            case YOY_WEEK_VALUE:
            case YOY_WEEKDAY_VALUE:
            case YOY_YEAR_D_VALUE:
            case YOY_QUARTER_D_VALUE:
            case YOY_MONTH_D_VALUE:
            case YOY_WEEK_D_VALUE:
            case YOY_WEEKDAY_D_VALUE:
            case YOY_YEAR_RATE:
            case YOY_QUARTER_RATE:
            case YOY_MONTH_RATE:
            case YOY_WEEK_RATE:
            case YOY_WEEKDAY_RATE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps a year-on-year function to the date grouping it compares across; for example,
     * YOY_WEEK_D_VALUE gives WEEK_COUNT and YOY_QUARTER_RATE gives QUARTER.
     */
    public static SummaryDateGroupType getSummaryDateGroupType(Dimension summary){
        BITableCalFunction function = getTableCalFunction(summary);
        switch (function) {
            case YOY_YEAR_VALUE:
            case YOY_YEAR_D_VALUE:
            case YOY_YEAR_RATE:
                return SummaryDateGroupType.YEAR;
            case YOY_QUARTER_VALUE:
            case YOY_QUARTER_D_VALUE:
            case YOY_QUARTER_RATE:
                return SummaryDateGroupType.QUARTER;
            case YOY_MONTH_VALUE:
            case YOY_MONTH_D_VALUE:
            case YOY_MONTH_RATE:
                return SummaryDateGroupType.MONTH;
            case YOY_WEEK_VALUE:
            case YOY_WEEK_D_VALUE:
            case YOY_WEEK_RATE:
                return SummaryDateGroupType.WEEK_COUNT;
            case YOY_WEEKDAY_VALUE:
            case YOY_WEEKDAY_D_VALUE:
            case YOY_WEEKDAY_RATE:
                return SummaryDateGroupType.WEEKDAY;
            default:
                // Reached by YOY_VALUE, YOY_RATE, all MOM_ functions and ORIGIN_SUMMARY, so only
                // granularity-specific year-on-year summaries get a result.
                throw new UnsupportedOperationException();
        }
    }
}
