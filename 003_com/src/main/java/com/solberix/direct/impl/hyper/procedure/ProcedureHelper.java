/*
 * Classifies the summaries of a HyperCriteria to decide which need a cooperating tier calculation
 * and which can be pushed down, using visitors over the HyperSummary and Dimension types.
 * isTierSummary and the metric matchers (isMetric, getMetricTarget) feed hasAutoTierTarget and
 * allAutoTierTarget, where a tier summary is excused when a MetricHyperSummary in the same
 * criteria wraps it. prune and isPruneSummary keep basic summaries and the single table
 * calculations that pushDownTabCal accepts, namely month-over-month and year-over-year functions.
 * The remaining methods inspect table-calculation functions found inside dimensions: classifying
 * them with isFirstCal, extracting them with getTableCalFunction, and mapping year-over-year
 * variants to a SummaryDateGroupType. All methods are static; isMetric mutates the list passed to
 * it.
 */
package com.solberix.direct.impl.hyper.procedure;

import com.solberix.constant.SummaryDateGroupType;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.exception.EngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.BasicHyperSummaryVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.summary.AbstractTabCalHyperSummary;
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
import com.solberix.utils.CompareUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 逻辑形算子配合辅助类
 */
public class ProcedureHelper {
    /**
     * 包含需要配合计算的 指标
     */
    public static boolean hasAutoTierTarget(HyperCriteria criteria) {
        List<HyperSummary> summaries = criteria.getSummaries();
        // copy is shared by every lambda call, and isMetric removes each metric it matches from
        // it, so one MetricHyperSummary excuses only one tier summary: with two summaries equal to
        // the one a single metric wraps, the first consumes the metric and the second still
        // counts, making the result true.
        List<HyperSummary> copy = CollectionUtils.copy(summaries);
        // A top-N or compare-to-average condition without a window function forces false before
        // any summary is examined; isTierSummary is tested first, so isMetric only runs, and only
        // removes, for tier summaries, and an empty summary list gives false.
        return !HyperConditionHelper.hasTopNOrCompareAvgConditionWithoutWindowFunction(criteria) && summaries.stream().anyMatch(value -> isTierSummary(value) && !isMetric(value, copy));
    }

    /**
     * 全是需要配合计算的指标
     */
    public static boolean allAutoTierTarget(HyperCriteria criteria) {
        List<HyperSummary> summaries = criteria.getSummaries();
        List<HyperSummary> copy = CollectionUtils.copy(summaries);
        // True only when every summary is a tier summary and none is wrapped by a metric in the
        // list; a MetricHyperSummary is never a tier summary, so its mere presence makes the
        // result false, while an empty list yields true.
        return summaries.stream().allMatch(value -> isTierSummary(value) && !isMetric(value, copy));
    }

    /**
     * 是否是需要配合计算的指标
     */
    public static boolean isTierSummary(HyperSummary value) {
        // Formula, single and multi table-calculation branches recurse with this same visitor, so
        // nested summaries are judged by the same rules at every depth.
        return value.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                // A define dimension, or an aggregate window dimension outside a define, makes a
                // basic summary a tier summary whatever its aggregation kind.
                if (DefineHelper.hasDefineDimension(summary.getDimension()) || DimensionHelper.hasAggWindowDimensionExcludeDefine(summary.getDimension()))
                    return true;
                // Otherwise the aggregation kind decides: sum, max, min, count and sum of squares
                // give false; average, distinct count, approximate distinct count, variance,
                // standard deviation, median, percentile and window give true.
                return summary.accept(new BasicHyperSummaryVisitor<Boolean>() {

                    @Override
                    public Boolean visitSum() {
                        return false;
                    }

                    @Override
                    public Boolean visitAvg() {
                        return true;
                    }

                    @Override
                    public Boolean visitMax() {
                        return false;
                    }

                    @Override
                    public Boolean visitMin() {
                        return false;
                    }

                    @Override
                    public Boolean visitCount() {
                        return false;
                    }

                    @Override
                    public Boolean visitDistinctCount() {
                        return true;
                    }

                    @Override
                    public Boolean visitVariance() {
                        return true;
                    }

                    @Override
                    public Boolean visitMedian() {
                        return true;
                    }

                    @Override
                    public Boolean visitStandardDeviation() {
                        return true;
                    }

                    @Override
                    public Boolean visitSumSquare() {
                        return false;
                    }

                    @Override
                    public Boolean visitPercentile() {
                        return true;
                    }

                    @Override
                    public Boolean visitApproximateDistinctCount() {
                        return true;
                    }

                    @Override
                    public Boolean visitWindow() {
                        return true;
                    }
                });
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                // One tier parameter is enough; a formula with no parameters gives false.
                return summary.getParas().values().stream().anyMatch(para -> para.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                // A pushable month-over-month or year-over-year calculation counts even over a
                // sum; otherwise the result follows the summary it is computed on, so RANK_ASC
                // over an average gives true and over a sum gives false.
                if (pushDownTabCal(summary)) {
                    return true;
                }
                return summary.getGistSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                List<HyperSummary> hyperSummaries = summary.getHyperSummaryList();
                // With no inner summaries a multi table calculation is not a tier summary;
                // otherwise one tier inner summary suffices.
                if (CollectionUtils.isEmpty(hyperSummaries)) {
                    return false;
                }
                return hyperSummaries.stream().anyMatch(value -> value.accept(this));
            }
        });
    }

    /**
     * 获得互算指标
     */
    public static MetricHyperSummary getMetricTarget(HyperSummary hyperSummary, List<HyperSummary> hyperSummaries) {
        // Only the MetricHyperSummary branch of the visitor can return true, so the cast holds;
        // findAny may return either of two equal metrics, an EngineException carrying the
        // summary's text is thrown when none wraps hyperSummary, and unlike isMetric the list is
        // left unchanged.
        return (MetricHyperSummary) hyperSummaries.stream().filter(target -> target.accept(isMetricSummary(hyperSummary))).findAny().orElseThrow(() -> new EngineException(hyperSummary.toString() + " is not Metric ! "));
    }

    /**
     * 存在当前 互算指标公式，命中的指标会从 selectedSummary 中移除
     */
    public static boolean isMetric(HyperSummary summary, List<HyperSummary> selectedSummary) {
        // Scans a list obtained from CollectionUtils.copy while removing from selectedSummary,
        // which must therefore be mutable; anyMatch stops at the first hit, so at most one entry
        // is removed per call.
        return CollectionUtils.copy(selectedSummary).stream().anyMatch(value -> {
            // A hit needs a MetricHyperSummary whose wrapped summary equals summary under
            // CompareUtils.isEqual and that is still present in selectedSummary.
            boolean isMetric = value.accept(isMetricSummary(summary)) && selectedSummary.contains(value);
            if (isMetric) {
                // remove drops a single occurrence, so a later call for an equal summary finds a
                // metric only if the list held another equal metric.
                selectedSummary.remove(value);
            }
            return isMetric;
        });
    }

    /**
     * Yields a per-target predicate: true only for a MetricHyperSummary whose wrapped summary
     * equals hyperSummary, false for every other summary type.
     */
    private static HyperSummaryVisitor<Boolean> isMetricSummary(HyperSummary hyperSummary) {
        return new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return CompareUtils.isEqual(summary.getSummary(), hyperSummary);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return false;
            }
        };
    }


    /**
     * 只保留基础指标和可下推的快速计算指标
     */
    public static HyperCriteria prune(HyperCriteria criteria) {
        List<HyperSummary> summaries = criteria.getSummaries();
        // Summaries keep their original order; when none is basic or pushable the rebuilt criteria
        // carries an empty summary list.
        List<HyperSummary> basicSummaries = summaries.stream().filter(value -> isPruneSummary(value)).collect(Collectors.toList());
        // The result is built through HyperCriteriaBuilder starting from criteria, with the
        // filtered list set as its summaries.
        return new HyperCriteriaBuilder(criteria).setSummaries(basicSummaries).build();
    }

    public static boolean isPruneSummary(HyperSummary hyperSummary) {
        // Formulas, metrics and multi table calculations are dropped even when their inner
        // summaries would pass.
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return true;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return pushDownTabCal(summary);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return false;
            }
        });
    }


    /**
     * 同比、环比类的快速计算可以下推
     *
     * @param summary 目标
     * @return 是否推送
     */
    public static boolean pushDownTabCal(@NotNull TabCalSingleHyperSummary summary) {
        // A table calculation applied to another table calculation, such as a year-over-year rate
        // over a rank, is never pushed down, whatever its function.
        if (summary.getGistSummary() instanceof AbstractTabCalHyperSummary) {
            return false;
        }
        BITableCalFunction function = summary.getTableCalFunction();
        // For example YOY_MONTH_RATE over a basic sum is pushed down, while GROUP_SUM over the
        // same sum is not.
        return isMomFunction(function) || isYoyFunction(function);
    }

    public static boolean isFirstCal(Dimension dimension) {
        // Define and aggregate wrappers are unwrapped, a formula matches if any parameter does,
        // table calculations are judged by isFirstTabCal, and plain leaves such as field,
        // constant, case-when, function-field and window dimensions give false.
        return dimension.accept(new DimensionVisitor<Boolean>() {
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
                return dimension.getAgg().accept(this);
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                return dimension.getParas().values().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                // Condition dimensions are rejected with UnsupportedOperationException rather than
                // classified, so callers must not pass them here.
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return isFirstTabCal(dimension.getTableCalFunction(), dimension.isSecond());
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                return false;
            }
        });
    }

    public static BITableCalFunction getTableCalFunction(Dimension dimension) {
        // Unwraps define and aggregate dimensions; only a TabCalDimension yields its own function,
        // every other leaf gives ORIGIN_SUMMARY.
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
                // Formula parameters are not searched, so a formula built on a table calculation
                // still reports ORIGIN_SUMMARY, unlike isFirstCal which looks inside formulas.
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(CaseWhenDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }

            @Override
            public BITableCalFunction visit(ConditionDimension dimension) {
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
                return dimension.getTableCalFunction();
            }

            @Override
            public BITableCalFunction visit(WindowDimension dimension) {
                return BITableCalFunction.ORIGIN_SUMMARY;
            }
        });
    }

    private static boolean isFirstTabCal(BITableCalFunction function, boolean isSecond) {
        // Totals and the current-dimension percentage never count; the aggregate, rank and
        // target-percentage functions count only when not a second-level calculation, so RANK_DESC
        // gives false with isSecond true and true with false; every other function, including
        // month-over-month, year-over-year and ORIGIN_SUMMARY, counts.
        switch (function) {
            case TOTAL:
            case GROUP_TOTAL:
            case CURRENT_DIMENSION_PERCENT:
                return false;
            case ALL_SUM:
            case ALL_AVG:
            case ALL_MAX:
            case ALL_MIN:
            case GROUP_SUM:
            case GROUP_AVG:
            case GROUP_MAX:
            case GROUP_MIN:
            case RANK_ASC:
            case RANK_DESC:
            case GROUP_RANK_ASC:
            case GROUP_RANK_DESC:
            case CURRENT_TARGET_PERCENT:
            case GROUP_CURRENT_TARGET_PERCENT:
                return !isSecond;
            default:
                return true;
        }
    }

    public static boolean isMomFunction(BITableCalFunction function) {
        // Only the value, difference and rate forms of month-over-month give true.
        switch (function) {
            case MOM_VALUE:
            case MOM_D_VALUE:
            case MOM_RATE:
                return true;
            default:
                return false;

        }
    }

    public static boolean isYoyFunction(BITableCalFunction function) {
        // Covers the generic YOY_VALUE and YOY_RATE plus the value, difference and rate forms for
        // each year, quarter, month, week and weekday period.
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

    public static SummaryDateGroupType getSummaryDateGroupType(Dimension summary) {
        // The function comes from getTableCalFunction, so a year-over-year calculation wrapped in
        // aggregate or define dimensions is still found, while a ConditionDimension throws there.
        BITableCalFunction function = getTableCalFunction(summary);
        // Each period-specific year-over-year function maps to the grouping of its period, with
        // the week forms mapping to WEEK_COUNT; for example YOY_QUARTER_D_VALUE gives QUARTER.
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
                // Generic YOY_VALUE and YOY_RATE, month-over-month functions and ORIGIN_SUMMARY
                // carry no period and throw here, so only period-specific year-over-year
                // dimensions may be passed.
                throw new UnsupportedOperationException();
        }
    }
}
