/*
 * Answers structural questions about dimensions and summaries in a hyper query, and finds the
 * position of a dimension or summary within a HyperCriteria. Each predicate walks a summary or
 * dimension with an anonymous visitor. Formula summaries are searched through every parameter, and
 * metric summaries are unwrapped to their inner summary, so a table calculation nested at any
 * depth still counts. For table-calculation summaries, the outcome depends on
 * ProcedureHelper.pushDownTabCal and on the isSecond flag. pruneTabCalMeasureCondition reuses
 * hasTabCalSummary to drop measure conditions.
 */
package com.solberix.direct.impl.hyper;

import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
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
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

public class HyperTools {
    /**
     * Matched as case-insensitive substrings of a formula summary's formula text, so a formula
     * naming either function is treated as a table calculation by hasTabCalSummary.
     */
    private static final List<String> CUSTOM_PERIOD_LIST = CollectionUtils.list("CUSTOM_PERIOD_RATE", "CUSTOM_PERIOD_D_VALUE");

    /**
     * Only a FormulaDimension can yield true, and only when DimensionHelper.isAggFormula says so.
     * AggDimension, WindowDimension and every other kind return false.
     */
    public static boolean containAggFormula(Dimension accept) {
        return accept.accept(new DimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                return DimensionHelper.isAggFormula(dimension);
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                // Re-visits the wrapped dimension with this same visitor, so a chain of function
                // wrappers is followed down to its innermost dimension.
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                return false;
            }
        });
    }

    /**
     * True when some reachable table-calculation summary must be computed in the first pass,
     * meaning it is not flagged second and, for a single one, not pushed down. Basic summaries are
     * false.
     */
    public static boolean isFirstCal(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                // A formula with no parameters gives an empty stream, and anyMatch returns false
                // for it.
                return summary.getParas().values().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                // The push-down check comes first, so a pushed-down single calculation is never
                // counted as first-pass, whatever its isSecond flag says.
                if (ProcedureHelper.pushDownTabCal(summary)) {
                    return false;
                }
                return !summary.isSecond();
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return !summary.isSecond();
            }
        });
    }

    /**
     * True only if a reachable single table calculation is pushed down. For such a summary
     * isFirstCal returns false, so the two predicates split pushed-down calculations from
     * first-pass ones. Multi calculations are always false here.
     */
    public static boolean hasPeriod(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return summary.getParas().values().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                if (ProcedureHelper.pushDownTabCal(summary)) {
                    return true;
                }
                return false;
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return false;
            }
        });
    }

    /**
     * True if any table calculation, single or multi, is reachable. Also true for a formula
     * summary whose text names a custom period function, even when none of its parameters is a
     * table calculation.
     */
    public static boolean hasTabCalSummary(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            private boolean isCustomPeriod(String formula) {
                return CUSTOM_PERIOD_LIST.stream().anyMatch(name -> StringUtils.containsIgnoreCase(formula, name));
            }

            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                // Checked before recursing into the parameters, so a matching formula
                // short-circuits the parameter walk.
                if (isCustomPeriod(summary.getFormula())) {
                    return true;
                }
                return summary.getParas().values().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return true;
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return true;
            }
        });
    }

    /**
     * Returns a new list of the conditions whose summary has no table calculation, in their
     * original order. An empty input gives an empty list.
     */
    public static List<HyperMeasureCondition> pruneTabCalMeasureCondition(List<HyperMeasureCondition> measureConditions) {
        return measureConditions.stream().filter(hyperMeasureCondition -> !hasTabCalSummary(hyperMeasureCondition.getHyperSummary())).collect(Collectors.toList());
    }

    /**
     * Returns -1 when the criteria has no dimensions. Otherwise it returns the first position
     * found by indexOf, which uses equals, so duplicates resolve to the earliest one. It throws
     * RuntimeEngineException when the dimension is absent from a non-empty list.
     */
    public static int index(Dimension dimension, HyperCriteria hyperCriteria) {
        if (CollectionUtils.isEmpty(hyperCriteria.getDimensions())) {
            return -1;
        }
        int index = hyperCriteria.getDimensions().indexOf(dimension);
        if (index < 0) {
            throw new RuntimeEngineException();
        }
        return index;
    }

    /**
     * Unlike the dimension overload, an empty summary list yields 0 rather than -1. For summaries
     * [a, b], looking up b returns 1, and an absent summary throws RuntimeEngineException.
     */
    public static int index(HyperSummary hyperSummary, HyperCriteria hyperCriteria) {
        if (CollectionUtils.isEmpty(hyperCriteria.getSummaries())) {
            return 0;
        }
        int index = hyperCriteria.getSummaries().indexOf(hyperSummary);
        if (index < 0) {
            throw new RuntimeEngineException();
        }
        return index;
    }
}
