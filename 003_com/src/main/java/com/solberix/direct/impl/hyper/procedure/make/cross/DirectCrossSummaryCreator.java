/*
 * Builds one cross-table summary calculator for each summary of a HyperCriteria, dispatching on
 * the summary's kind through visitors. Plain aggregates and pushed-down table calculations read
 * one column of the data model. Formula, metric and table-calculation summaries are composed from
 * further summaries, which are built recursively through getSummary. Period-comparison summaries
 * share one DateCoupleShareManager. That manager and the summary map are instance state that
 * create resets after each full build, so create is the entry point and each call is meant to
 * start from empty state.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalMultiVisitor;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalSingleVisitor;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.constant.Type;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;
import com.solberix.direct.impl.bi.model.cross.summary.AbstractTableCalCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.AllAvgCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.AllMaxCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.AllMinCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.AllSumCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummaryCreator;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummaryFactory;
import com.solberix.direct.impl.bi.model.cross.summary.CurrentTargetPercentCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.FormulaCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupAvgCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupCurrentTargetPercentCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupMaxCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupMinCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupRankAscCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupRankDescCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupSumCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.GroupTotalCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.LastTermEndCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.MetricCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.MomDValueCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.MomRateCrossCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.MomValueCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.RankAscCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.RankDescCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.TotalCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.YoyDValueCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.YoyRateCrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.YoyValueCrossSummary;
import com.solberix.direct.impl.executor.operation.TotalOperation;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.make.TotalOperationBasicHyperTargetVisitor;
import com.solberix.direct.impl.hyper.procedure.make.cross.summary.HyperCurrentDimensionPercentCrossSummary;
import com.solberix.exception.CriteriaException;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.BasicHyperSummaryVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * One creator is bound to one criteria for its whole life. Every create call reads the same
 * summary list, dimensions and table from it, and reuses the two stateful fields below.
 */
public class DirectCrossSummaryCreator implements CrossSummaryCreator {
    /**
     * Supplies the summary list and its order, the dimension lists used for column indexes and
     * date comparisons, and the table that gives the formula dialect and the entity.
     */
    private HyperCriteria criteria;
    /**
     * Keyed by the hyper summary itself, so lookups depend on HyperSummary equals and hashCode.
     * Filled for basic aggregates and pushed-down single table calculations, and emptied at the
     * end of each create.
     */
    private Map<HyperSummary, CrossSummary> map = new HashMap<HyperSummary, CrossSummary>();
    /**
     * One manager is handed to every month-on-month, year-on-year and last-term-end summary built
     * during a create call, so they work from shared date-pairing state. It is refreshed rather
     * than replaced between calls.
     */
    private DateCoupleShareManager shareManager;

    public DirectCrossSummaryCreator(HyperCriteria criteria) {
        this.criteria = criteria;
        shareManager = new DateCoupleShareManager();
    }

    /**
     * Returns one summary per criteria summary, in the same order, so position i of the result
     * matches position i of criteria.getSummaries(). When CollectionUtils.isEmpty reports the list
     * as empty, an empty array is returned and no state is touched.
     */
    @Override
    public CrossSummary[] create(CrossInfo crossInfo) {
        if (CollectionUtils.isEmpty(criteria.getSummaries())) {
            return new CrossSummary[0];
        }
        // Nested summaries, such as formula parameters and gist summaries, are built inside these
        // calls by recursion. They do not add entries to the returned array.
        CrossSummary[] summaries = criteria.getSummaries().stream()
                .map(summary -> getSummary(summary, crossInfo))
                .toArray(CrossSummary[]::new);
        // The reset runs only after every summary has been built. If a build throws, the map and
        // share manager keep their partial state into the next create call.
        map.clear();
        shareManager.refresh();
        return summaries;
    }

    /**
     * indexOf uses equals and gives the first matching position. For a nested summary that is not
     * itself in the top-level list, it is -1.
     */
    protected CrossSummary getSummary(HyperSummary hyperSummary, CrossInfo crossInfo) {
        int summaryIndex = criteria.getSummaries().indexOf(hyperSummary);
        return hyperSummary.accept(new HyperSummaryVisitor<CrossSummary>() {
            @Override
            public CrossSummary visit(BasicHyperSummary summary) {
                return getBasicSummary(summary, crossInfo);
            }

            @Override
            public CrossSummary visit(FormulaHyperSummary summary) {
                // A fresh calculator is built for each formula visit. Every formula variable is
                // declared as Double, and the expression is parsed for the SQL dialect of the
                // criteria's table.
                ExpressionCalculator calculator = ExpressionsHelper.calculator(summary.getFormula(), key -> Type.Double, TableHelper.getDialect(criteria.getTable()));
                return getFormulaSummary(summary, crossInfo, calculator);
            }

            @Override
            public CrossSummary visit(MetricHyperSummary summary) {
                return getMetricTarget(summary, crossInfo);
            }

            @Override
            public CrossSummary visit(TabCalSingleHyperSummary summary) {
                return getTabCalSingleSummary(summaryIndex, summary, crossInfo);
            }

            @Override
            public CrossSummary visit(TabCalMultiHyperSummary summary) {
                return getTabCalMultiSummary(summaryIndex, summary, crossInfo);
            }
        });
    }

    /**
     * The column index is computed before dispatch, so any basic summary that is not among the
     * pruned summaries fails with CriteriaException whatever its aggregate kind. Each branch asks
     * the factory for a summary that reads that column, passes the summary's property along, and
     * records the result in the map.
     */
    protected CrossSummary getBasicSummary(BasicHyperSummary basicSummary, CrossInfo crossInfo) {
        int colOfDataModel = getColIndex(basicSummary, criteria);
        return basicSummary.accept(new BasicHyperSummaryVisitor<CrossSummary>() {
            @Override
            public CrossSummary visitSum() {
                // With two dimensions and this summary as the first pruned one, the sum reads
                // data-model column 2.
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getSumSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitAvg() {
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getAvgSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitMax() {
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getMaxSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitMin() {
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getMinSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitCount() {
                // This recomputes the same index as the outer colOfDataModel. It yields the same
                // value because criteria and summary are unchanged.
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getCountSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitDistinctCount() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getCountSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitVariance() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getVarianceSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitMedian() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getMedianSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitStandardDeviation() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getStandardDeviationSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitSumSquare() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getSumSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitPercentile() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                // The percentile argument comes from the "percentile" entry of the dimension's
                // parameter map, converted to a double by CastUtils before it reaches the factory.
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getPercentileSummary(crossInfo, colOfDataModel, basicSummary.getProperty(), CastUtils.toDouble(basicSummary.getDimension().getParaMap().get("percentile")));
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public CrossSummary visitApproximateDistinctCount() {
                int colOfDataModel = getColIndex(basicSummary, criteria);
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getCountSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            // Window aggregates get a sum summary over their own column. No window logic is
            // applied here.
            @Override
            public CrossSummary visitWindow() {
                CrossSummary summary = CrossSummaryFactory.INSTANCE.getSumSummary(crossInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }
        });
    }


    /**
     * Each formula parameter key is paired with a summary built recursively by getSummary. A
     * parameter can therefore be any kind, including another formula, and its table calculations
     * and gist summaries are assembled the same way.
     */
    private CrossSummary getFormulaSummary(FormulaHyperSummary summary, CrossInfo crossInfo, ExpressionCalculator calculator) {
        Map<String, CrossSummary> paras = new HashMap<>();
        summary.getParas().forEach((key, paraSummary) -> {
            CrossSummary summary1 = paras.put(key, getSummary(paraSummary, crossInfo));
        });
        // The formula summary receives the parameter map and the calculator. The key names are
        // expected to match the variables of the parsed formula.
        return new FormulaCrossSummary(paras, calculator);
    }

    private CrossSummary getMetricTarget(MetricHyperSummary metricHyperSummary, CrossInfo crossInfo) {
        // The total operation is derived from the metric summary by visiting it, and the metric's
        // own property is kept on the cross summary.
        TotalOperation totalOperation = metricHyperSummary.accept(new TotalOperationBasicHyperTargetVisitor(metricHyperSummary));
        MetricCrossSummary summary = new MetricCrossSummary(crossInfo, metricHyperSummary.getProperty(), totalOperation);
        // The gist is the inner summary the metric is computed over, built through the full
        // dispatch. A null result stops the build with RuntimeEngineException instead of leaving a
        // metric with no source.
        CrossSummary gistSummary = getSummary(metricHyperSummary.getSummary(), crossInfo);
        if(gistSummary == null){
            throw new RuntimeEngineException();
        }
        summary.setGistSummary(gistSummary);
        return summary;
    }

    /**
     * When ProcedureHelper.pushDownTabCal says yes, the calculation's value already exists as a
     * data-model column. It is then read as a plain sum at that column, and no gist is built.
     * Otherwise a table-calculation wrapper is built and linked to its gist.
     */
    protected CrossSummary getTabCalSingleSummary(int summaryIndex, TabCalSingleHyperSummary tabCalSingleHyperSummary, CrossInfo crossInfo) {
        if (ProcedureHelper.pushDownTabCal(tabCalSingleHyperSummary)) {
            int colOfDataModel = getColIndex(tabCalSingleHyperSummary, criteria);
            CrossSummary summary = CrossSummaryFactory.INSTANCE.getSumSummary(crossInfo, colOfDataModel, tabCalSingleHyperSummary.getProperty());
            map.put(tabCalSingleHyperSummary, summary);
            return summary;
        } else {
            // The cast requires each non-pushed-down single calculation to yield an
            // AbstractTableCalCrossSummary, since only that type exposes setGistSummary here.
            AbstractTableCalCrossSummary summary = (AbstractTableCalCrossSummary) getSingleTableCalSummary(tabCalSingleHyperSummary, crossInfo);
            // The wrapper is created first and its gist second. The gist goes through getSummary,
            // so it can itself be a formula, metric or another table calculation.
            CrossSummary gistSummary = getSummary(tabCalSingleHyperSummary.getGistSummary(), crossInfo);
            if(gistSummary == null){
                throw new RuntimeEngineException();
            }
            summary.setGistSummary(gistSummary);
            return summary;
        }
    }

    /**
     * The criteria table must be an Entity, or the cast throws ClassCastException. It is needed
     * only by the date-based summaries, which receive it together with the dimension lists.
     */
    private CrossSummary getSingleTableCalSummary(TabCalSingleHyperSummary tabCalSingleHyperSummary, CrossInfo crossInfo) {
        Entity entity = (Entity) criteria.getTable();
        // The suppliers are lazy. The X and Y dimension lists are translated to BI dimensions only
        // for the date-based kinds, and every get call builds a new list.
        Supplier<List<BIDimension>> biXDimensionsSupplier = () -> criteria.getXDimensions().stream().map(DimensionHelper::translateBIDimension).collect(Collectors.toList());
        Supplier<List<BIDimension>> biYDimensionsSupplier = () -> criteria.getYDimensions().stream().map(DimensionHelper::translateBIDimension).collect(Collectors.toList());
        return tabCalSingleHyperSummary.accept(new BITableCalSingleVisitor<CrossSummary>() {
            @Override
            public CrossSummary visitOriginSummary() {
                // An origin summary has no table-calculation wrapper, so this visit produces null
                // rather than a summary object.
                return null;
            }

            @Override
            public CrossSummary visitMomValue() {
                // Month-on-month kinds take the shared manager, the entity and both translated
                // dimension lists, cast to raw List for the constructor.
                return new MomValueCrossSummary(shareManager, crossInfo, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitMomDValue() {
                return new MomDValueCrossSummary(shareManager, crossInfo, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitMomRate() {
                return new MomRateCrossCrossSummary(shareManager, crossInfo, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyValue() {
                // The plain year-on-year value and rate pass a null date group type. The Year,
                // Quarter, Month, Week and WeekDay variants further down pass an explicit
                // SummaryDateGroupType.
                return new YoyValueCrossSummary(shareManager, crossInfo, null, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyRate() {
                return new YoyRateCrossSummary(shareManager, crossInfo, null, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitAllSum() {
                // The All, Group, Rank, Total and CurrentTargetPercent kinds take only the cross
                // info. They use neither the shared date manager nor the dimension lists.
                return new AllSumCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitAllMax() {
                return new AllMaxCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitAllMin() {
                return new AllMinCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitAllAvg() {
                return new AllAvgCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitTotal() {
                return new TotalCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitRankAsc() {
                return new RankAscCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitRankDesc() {
                return new RankDescCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupSum() {
                return new GroupSumCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupMax() {
                return new GroupMaxCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupMin() {
                return new GroupMinCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupAvg() {
                return new GroupAvgCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupTotal() {
                return new GroupTotalCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupRankAsc() {
                return new GroupRankAscCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupRankDesc() {
                return new GroupRankDescCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitGroupCurrentTargetPercent() {
                return new GroupCurrentTargetPercentCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitCurrentTargetPercent() {
                return new CurrentTargetPercentCrossSummary(crossInfo);
            }

            @Override
            public CrossSummary visitYoyYearValue() {
                // The period variants differ only in the group type passed. Year, quarter and
                // month map to their own constants, the week variants use WEEK_COUNT, and the
                // weekday variants use WEEKDAY.
                return new YoyValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.YEAR, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyQuarterValue() {
                return new YoyValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.QUARTER, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyMonthValue() {
                return new YoyValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.MONTH, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyWeekValue() {
                return new YoyValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyWeekDayValue() {
                return new YoyValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEKDAY, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyWeekDayDValue() {
                // Difference-value variants use the same five group types as the value variants,
                // built with YoyDValueCrossSummary.
                return new YoyDValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEKDAY, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyYearDValue() {
                return new YoyDValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.YEAR, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyQuarterDValue() {
                return new YoyDValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.QUARTER, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyMonthDValue() {
                return new YoyDValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.MONTH, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyWeekDValue() {
                return new YoyDValueCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyYearRate() {
                // Rate variants follow the same group-type mapping through YoyRateCrossSummary.
                return new YoyRateCrossSummary(shareManager, crossInfo, SummaryDateGroupType.YEAR, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyQuarterRate() {
                return new YoyRateCrossSummary(shareManager, crossInfo, SummaryDateGroupType.QUARTER, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyMonthRate() {
                return new YoyRateCrossSummary(shareManager, crossInfo, SummaryDateGroupType.MONTH, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyWeekRate() {
                return new YoyRateCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitYoyWeekDayRate() {
                return new YoyRateCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEKDAY, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitLastYearEnd() {
                // Last-term-end summaries exist for year, month and week (WEEK_COUNT) only.
                return new LastTermEndCrossSummary(shareManager, crossInfo, SummaryDateGroupType.YEAR, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitLastMonthEnd() {
                return new LastTermEndCrossSummary(shareManager, crossInfo, SummaryDateGroupType.MONTH, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }

            @Override
            public CrossSummary visitLastWeekEnd() {
                return new LastTermEndCrossSummary(shareManager, crossInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biXDimensionsSupplier.get(), (List) biYDimensionsSupplier.get());
            }
        });
    }

    /**
     * Follows the same wrapper-then-gist order as single table calculations. A null gist stops the
     * build with RuntimeEngineException.
     */
    protected CrossSummary getTabCalMultiSummary(int summaryIndex, TabCalMultiHyperSummary tabCalMultiHyperSummary, CrossInfo crossInfo) {
        AbstractTableCalCrossSummary summary = (AbstractTableCalCrossSummary) createTableCalculateMultiSummary(tabCalMultiHyperSummary, crossInfo);
        CrossSummary gistSummary = getSummary(tabCalMultiHyperSummary.getGistSummary(), crossInfo);
        if(gistSummary == null){
            throw new RuntimeEngineException();
        }
        summary.setGistSummary(gistSummary);
        return summary;
    }

    private CrossSummary createTableCalculateMultiSummary(TabCalMultiHyperSummary tabCalMultiHyperSummary, CrossInfo crossInfo) {
        // The visitor is written as a lambda, so BITableCalMultiVisitor has exactly one abstract
        // method, and every multi calculation becomes a current-dimension percent summary. That
        // summary receives the full criteria summary list and the list of summaries this
        // calculation refers to.
        return tabCalMultiHyperSummary.accept((BITableCalMultiVisitor<CrossSummary>) () ->
                new HyperCurrentDimensionPercentCrossSummary(crossInfo, criteria.getSummaries(), tabCalMultiHyperSummary.getHyperSummaryList()));
    }

    // Columns of the data model are all dimensions followed by the pruned summaries.
    private int getColIndex(HyperSummary summary, HyperCriteria criteria) {
        // Suppose there are 2 dimensions and the summaries are [A, B, C], with B not pruned. The
        // measures list is then [A, C], so C sits at column 2 + 1 = 3, and asking for B throws
        // CriteriaException.
        int dimensionSize = criteria.getDimensions().size();
        List<HyperSummary> measures = criteria.getSummaries().stream()
                .filter(ProcedureHelper::isPruneSummary)
                .collect(Collectors.toList());
        // indexOf compares with equals, so two equal summaries resolve to the column of the first
        // one.
        int index = measures.indexOf(summary);
        if (index < 0) {
            throw new CriteriaException();
        }
        return dimensionSize + index;
    }
}
