/*
 * Turns each HyperSummary of a HyperCriteria into a Summary that works over the tree array
 * described by TreeArrayInfo, and returns them in the criteria's own order. Dispatch runs through
 * visitors: getSummary chooses basic, formula, metric, single table-calc or multi table-calc
 * handling, and the inner visitors then pick the concrete Summary class. Composite summaries
 * (formula parameters, metric and table-calc gists, multi-target lists) are built by calling
 * getSummary recursively, so nested summaries are resolved against the same criteria. Basic and
 * pushed-down summaries read a data-model column whose index is the dimension count plus the
 * summary's position among those ProcedureHelper.isPruneSummary accepts. Every summary built here
 * that takes a DateCoupleShareManager gets the same instance.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalMultiVisitor;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalSingleVisitor;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.constant.Type;
import com.solberix.direct.impl.bi.assist.date.share.DateCoupleShareManager;
import com.solberix.direct.impl.executor.operation.TotalOperation;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.make.TotalOperationBasicHyperTargetVisitor;
import com.solberix.direct.impl.tree.model.array.AbstractTableCalSummary;
import com.solberix.direct.impl.tree.model.array.AllAvgSummary;
import com.solberix.direct.impl.tree.model.array.AllMaxSummary;
import com.solberix.direct.impl.tree.model.array.AllMinSummary;
import com.solberix.direct.impl.tree.model.array.AllSumSummary;
import com.solberix.direct.impl.tree.model.array.CurrentDimensionPercentSummary;
import com.solberix.direct.impl.tree.model.array.CurrentTargetPercentSummary;
import com.solberix.direct.impl.tree.model.array.FormulaSummary;
import com.solberix.direct.impl.tree.model.array.GroupAvgSummary;
import com.solberix.direct.impl.tree.model.array.GroupCurrentTargetPercentSummary;
import com.solberix.direct.impl.tree.model.array.GroupMaxSummary;
import com.solberix.direct.impl.tree.model.array.GroupMinSummary;
import com.solberix.direct.impl.tree.model.array.GroupRankAscSummary;
import com.solberix.direct.impl.tree.model.array.GroupRankDescSummary;
import com.solberix.direct.impl.tree.model.array.GroupSumSummary;
import com.solberix.direct.impl.tree.model.array.GroupTotalSummary;
import com.solberix.direct.impl.tree.model.array.LastTermEndSummary;
import com.solberix.direct.impl.tree.model.array.MetricSummary;
import com.solberix.direct.impl.tree.model.array.MomDValueSummary;
import com.solberix.direct.impl.tree.model.array.MomRateSummary;
import com.solberix.direct.impl.tree.model.array.MomValueSummary;
import com.solberix.direct.impl.tree.model.array.OriginSummary;
import com.solberix.direct.impl.tree.model.array.RankAscSummary;
import com.solberix.direct.impl.tree.model.array.RankDescSummary;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.direct.impl.tree.model.array.SummaryCreator;
import com.solberix.direct.impl.tree.model.array.SummaryFactory;
import com.solberix.direct.impl.tree.model.array.TotalSummary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.direct.impl.tree.model.array.YoyDValueSummary;
import com.solberix.direct.impl.tree.model.array.YoyRateSummary;
import com.solberix.direct.impl.tree.model.array.YoyValueSummary;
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

public class DirectSummaryCreator implements SummaryCreator {
    /**
     * Supplies the summary list, the dimensions and the table for every lookup below; it is
     * protected so subclasses overriding the protected builders can read it.
     */
    protected HyperCriteria criteria;
    /**
     * Passed unchanged to each Summary constructor and factory call.
     */
    protected TreeArrayInfo treeArrayInfo;
    /**
     * Records the Summary built for each basic or pushed-down table-calc HyperSummary, keyed by
     * that HyperSummary; a later put for an equal key replaces the earlier value.
     */
    private Map<HyperSummary, Summary> map = new HashMap<>();
    /**
     * One manager per creator, handed to every Mom, Yoy and LastTermEnd summary so they all share
     * the same instance.
     */
    private DateCoupleShareManager shareManager;

    public DirectSummaryCreator(HyperCriteria criteria, TreeArrayInfo treeArrayInfo) {
        this.criteria = criteria;
        this.treeArrayInfo = treeArrayInfo;
        // Built here rather than per call, so every summary created by this instance receives the
        // same manager.
        shareManager = new DateCoupleShareManager();
    }

    /**
     * Returns one Summary per entry of criteria.getSummaries(), position for position; nested
     * summaries reached through recursion are not added to the array.
     */
    @Override
    public Summary[] create() {
        // With no summaries, as CollectionUtils.isEmpty judges, an empty array is returned and no
        // visitor runs.
        if (CollectionUtils.isEmpty(criteria.getSummaries())) {
            return new Summary[0];
        }
        //create summaries
        return criteria.getSummaries().stream().map(this::getSummary).toArray(Summary[]::new);
    }

    /**
     * Central dispatcher, also called recursively for parameters, gists and multi-target lists, so
     * a nested HyperSummary is resolved exactly like a top-level one.
     */
    protected Summary getSummary(HyperSummary hyperSummary) {
        // indexOf compares with equals and gives the first match, or -1 for a nested summary that
        // is not itself in the criteria list; the value is only handed on to the basic and
        // table-calc builders.
        int summaryIndex = criteria.getSummaries().indexOf(hyperSummary);
        // Double dispatch: the HyperSummary's accept picks which of the five visit methods runs,
        // based on its runtime class.
        return hyperSummary.accept(new HyperSummaryVisitor<Summary>() {
            @Override
            public Summary visit(BasicHyperSummary summary) {
                return getBasicSummary(summaryIndex, summary);
            }

            @Override
            public Summary visit(FormulaHyperSummary summary) {
                // The calculator is wrapped in a Supplier, so it is only built when FormulaSummary
                // asks for it; every formula variable is typed as Double and the SQL dialect comes
                // from the criteria's table.
                return getFormulaSummary(summary,() -> ExpressionsHelper.calculator(summary.getFormula(), key -> Type.Double, TableHelper.getDialect(criteria.getTable())));
            }

            @Override
            public Summary visit(MetricHyperSummary summary) {
                return getMetricTarget(summary);
            }

            @Override
            public Summary visit(TabCalSingleHyperSummary summary) {
                return getTableCalSingleSummary(summaryIndex, summary, treeArrayInfo);
            }

            @Override
            public Summary visit(TabCalMultiHyperSummary summary) {
                return getTableCalMultiSummary(summaryIndex, summary);
            }
        });
    }

    /**
     * Builds a MetricSummary for a metric over another summary, then attaches that inner summary
     * as its gist.
     */
    private Summary getMetricTarget(MetricHyperSummary metricHyperSummary) {
        // The TotalOperation that goes into the MetricSummary is chosen by visiting the metric
        // summary with a TotalOperationBasicHyperTargetVisitor built from the same summary.
        TotalOperation totalOperation = metricHyperSummary.accept(new TotalOperationBasicHyperTargetVisitor(metricHyperSummary));
        MetricSummary summary = new MetricSummary(treeArrayInfo, metricHyperSummary.getProperty(), totalOperation);
        // The inner summary goes through the full dispatcher, so it may itself be basic, formula,
        // metric or table-calc.
        Summary gistSummary = getSummary(metricHyperSummary.getSummary());
        // A null gist aborts the build with RuntimeEngineException, so every MetricSummary
        // returned has a gist set.
        if (gistSummary == null) {
            throw new RuntimeEngineException();
        }
        summary.setGistSummary(gistSummary);
        return summary;
    }


    /**
     * Builds one Summary per named formula parameter through getSummary and bundles them, with the
     * lazy calculator, into a FormulaSummary.
     */
    @SuppressWarnings("Convert2streamapi")
    private Summary getFormulaSummary(FormulaHyperSummary summary, Supplier<ExpressionCalculator> calculatorSupplier) {
        // Keyed by parameter name, as read from the formula's parameter map.
        Map<String, Summary> paras = new HashMap<>();
        // Parameters are resolved in the iteration order of getParas; each may recurse into
        // further formulas, metrics or table calculations.
        summary.getParas().forEach((key, paraSummary) -> {
            Summary previous = paras.put(key, getSummary(paraSummary));
        });
        return new FormulaSummary(paras, calculatorSupplier);
    }

    /**
     * Maps a summary to its column in the data model: dimension columns come first, followed by
     * one column per summary that ProcedureHelper.isPruneSummary accepts, in criteria order.
     */
    private int getColIndex(HyperSummary summary, HyperCriteria criteria) {
        int dimensionSize = criteria.getDimensions().size();
        // Summaries the predicate rejects take no column, so they do not shift the index of later
        // ones.
        List<HyperSummary> measures = criteria.getSummaries().stream()
                .filter(ProcedureHelper::isPruneSummary)
                .collect(Collectors.toList());
        // Example: 2 dimensions and summaries [A, B, C] where only A and C pass the predicate give
        // measures = [A, C]; for C the index is 1, so the column is 2 + 1 = 3.
        int index = measures.indexOf(summary);
        // A summary that is not in the criteria list, or that the predicate rejects, has no column
        // and raises CriteriaException; equal summaries share the first matching column.
        if (index < 0) {
            throw new CriteriaException();
        }
        return dimensionSize + index;
    }


    /**
     * Builds the Summary for a plain aggregation by choosing the SummaryFactory method for the
     * aggregation kind and pointing it at the summary's data-model column.
     */
    protected Summary getBasicSummary(int summaryIndex, BasicHyperSummary basicSummary) {
        // Computed before visiting, so a summary without a column fails with CriteriaException
        // before any branch runs.
        int colOfDataModel = getColIndex(basicSummary, criteria);
        // Each branch stores its result in map under the basic summary before returning it.
        return basicSummary.accept(new BasicHyperSummaryVisitor<Summary>() {
            @Override
            public Summary visitSum() {
                Summary summary = SummaryFactory.INSTANCE.getSumSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitAvg() {
                Summary summary = SummaryFactory.INSTANCE.getAvgSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitMax() {
                // Max and min also pass the dimension's type, which the sum, average and count
                // branches do not.
                Summary summary = SummaryFactory.INSTANCE.getMaxSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty(), basicSummary.getDimension().getType());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitMin() {
                Summary summary = SummaryFactory.INSTANCE.getMinSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty(), basicSummary.getDimension().getType());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitCount() {
                Summary summary = SummaryFactory.INSTANCE.getCountSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitDistinctCount() {
                // Distinct count calls getCountSummary, the same factory method as visitCount,
                // with the same arguments.
                Summary summary = SummaryFactory.INSTANCE.getCountSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitVariance() {
                Summary summary = SummaryFactory.INSTANCE.getVarianceSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitMedian() {
                Summary summary = SummaryFactory.INSTANCE.getMedianSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitStandardDeviation() {
                Summary summary = SummaryFactory.INSTANCE.getStandardDeviationSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitSumSquare() {
                // Sum-square calls getSumSummary, the same factory method as visitSum.
                Summary summary = SummaryFactory.INSTANCE.getSumSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitPercentile() {
                Summary summary = SummaryFactory.INSTANCE.getPercentileSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty(), CastUtils.toDouble(basicSummary.getDimension().getParaMap().get("percentile")));
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitApproximateDistinctCount() {
                // Approximate distinct count calls getCountSummary, as visitCount and
                // visitDistinctCount do.
                Summary summary = SummaryFactory.INSTANCE.getCountSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }

            @Override
            public Summary visitWindow() {
                // Window calls getSumSummary, as visitSum and visitSumSquare do.
                Summary summary = SummaryFactory.INSTANCE.getSumSummary(treeArrayInfo, colOfDataModel, basicSummary.getProperty());
                map.put(basicSummary, summary);
                return summary;
            }
        });
    }

    /**
     * The treeArrayInfo parameter shadows the field; getSummary always passes the field itself.
     */
    protected Summary getTableCalSingleSummary(int summaryIndex, TabCalSingleHyperSummary tabCalSingleHyperSummary, TreeArrayInfo treeArrayInfo) {
        // When ProcedureHelper.pushDownTabCal accepts the summary, its values are read from a
        // data-model column like a basic sum; otherwise the calculation is built over the tree and
        // fed by a gist summary.
        if (ProcedureHelper.pushDownTabCal(tabCalSingleHyperSummary)) {
            int colOfDataModel = getColIndex(tabCalSingleHyperSummary, criteria);
            // The pushed-down case needs a column, so the summary must pass
            // ProcedureHelper.isPruneSummary or getColIndex throws CriteriaException.
            Summary summary = SummaryFactory.INSTANCE.getSumSummary(treeArrayInfo, colOfDataModel, tabCalSingleHyperSummary.getProperty());
            map.put(tabCalSingleHyperSummary, summary);
            return summary;
        } else {
            // The cast throws ClassCastException unless the object built by the two-argument
            // overload extends AbstractTableCalSummary, which is needed to call setGistSummary.
            AbstractTableCalSummary summary = (AbstractTableCalSummary) getTableCalSingleSummary(tabCalSingleHyperSummary, treeArrayInfo);
            // The gist is resolved through the full dispatcher after the table-calc summary is
            // created; a null gist raises RuntimeEngineException.
            Summary gistSummary = getSummary(tabCalSingleHyperSummary.getGistSummary());
            if (gistSummary == null) {
                throw new RuntimeEngineException();
            }
            // Attaching the gist is the last step, so the summary is returned only once it has its
            // source.
            summary.setGistSummary(gistSummary);
            return summary;
        }
    }

    //处理tree后计算
    protected Summary getTableCalSingleSummary(TabCalSingleHyperSummary target, TreeArrayInfo treeArrayInfo) {
        // Passed as 0 to every constructor below that takes it.
        int expandSize = 0;
        // Evaluated before the visitor runs, so the table must be an Entity even for branches that
        // never use it, or a ClassCastException is thrown.
        Entity entity = (Entity) criteria.getTable();
        // Translating the dimensions is deferred: only the Mom, Yoy and LastTermEnd branches call
        // the supplier, and each call translates the criteria dimensions again into a new list.
        Supplier<List<BIDimension>> biDimensionsSupplier = () -> criteria.getDimensions().stream().map(DimensionHelper::translateBIDimension).collect(Collectors.toList());
        // Dispatches on the table-calc kind; only the Mom, Yoy and LastTermEnd branches receive
        // the shared manager, the entity and the translated dimensions.
        return target.accept(new BITableCalSingleVisitor<Summary>() {
            @Override
            public Summary visitOriginSummary() {
                return new OriginSummary(treeArrayInfo);
            }

            @Override
            public Summary visitMomValue() {
                // The raw List cast turns the List<BIDimension> into the argument these
                // constructors take; the three Mom variants differ only in the class built.
                return new MomValueSummary(shareManager, treeArrayInfo, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitMomDValue() {
                return new MomDValueSummary(shareManager, treeArrayInfo, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitMomRate() {
                return new MomRateSummary(shareManager, treeArrayInfo, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyValue() {
                // Plain Yoy value and Yoy rate pass null as the SummaryDateGroupType, while the
                // year, quarter, month, week and weekday variants further down pass an explicit
                // group.
                return new YoyValueSummary(shareManager, treeArrayInfo, null, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyRate() {
                return new YoyRateSummary(shareManager, treeArrayInfo, null, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitAllSum() {
                return new AllSumSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitAllMax() {
                return new AllMaxSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitAllMin() {
                return new AllMinSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitAllAvg() {
                return new AllAvgSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitTotal() {
                return new TotalSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitRankAsc() {
                return new RankAscSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitRankDesc() {
                return new RankDescSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupSum() {
                return new GroupSumSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupMax() {
                return new GroupMaxSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupMin() {
                return new GroupMinSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupAvg() {
                return new GroupAvgSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupTotal() {
                return new GroupTotalSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupRankAsc() {
                return new GroupRankAscSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupRankDesc() {
                return new GroupRankDescSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitGroupCurrentTargetPercent() {
                return new GroupCurrentTargetPercentSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitCurrentTargetPercent() {
                return new CurrentTargetPercentSummary(treeArrayInfo, expandSize);
            }

            @Override
            public Summary visitYoyYearValue() {
                // The Yoy year, quarter, month, week and weekday variants each build a Yoy value,
                // d-value or rate summary and differ only in the SummaryDateGroupType they pass.
                return new YoyValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.YEAR, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyQuarterValue() {
                return new YoyValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.QUARTER, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyMonthValue() {
                return new YoyValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.MONTH, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyWeekValue() {
                // Week variants pass WEEK_COUNT, and the weekday variants pass WEEKDAY.
                return new YoyValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyWeekDayDValue() {
                // The weekday d-value branch builds a YoyDValueSummary with WEEKDAY, as the other
                // d-value branches do with their own groups.
                return new YoyDValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEKDAY, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyYearDValue() {
                return new YoyDValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.YEAR, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyQuarterDValue() {
                return new YoyDValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.QUARTER, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyMonthDValue() {
                return new YoyDValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.MONTH, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyWeekDValue() {
                return new YoyDValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyWeekDayValue() {
                return new YoyValueSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEKDAY, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyYearRate() {
                return new YoyRateSummary(shareManager, treeArrayInfo, SummaryDateGroupType.YEAR, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyQuarterRate() {
                return new YoyRateSummary(shareManager, treeArrayInfo, SummaryDateGroupType.QUARTER, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyMonthRate() {
                return new YoyRateSummary(shareManager, treeArrayInfo, SummaryDateGroupType.MONTH, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyWeekRate() {
                return new YoyRateSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitYoyWeekDayRate() {
                return new YoyRateSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEKDAY, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitLastYearEnd() {
                // The three last-term-end branches build a LastTermEndSummary for YEAR, MONTH and
                // WEEK_COUNT in turn.
                return new LastTermEndSummary(shareManager, treeArrayInfo, SummaryDateGroupType.YEAR, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitLastMonthEnd() {
                return new LastTermEndSummary(shareManager, treeArrayInfo, SummaryDateGroupType.MONTH, entity, (List) biDimensionsSupplier.get(), expandSize);
            }

            @Override
            public Summary visitLastWeekEnd() {
                return new LastTermEndSummary(shareManager, treeArrayInfo, SummaryDateGroupType.WEEK_COUNT, entity, (List) biDimensionsSupplier.get(), expandSize);
            }
        });
    }


    /**
     * Builds the multi-target summary first, then resolves and attaches its gist, mirroring the
     * non-pushed-down single table-calc path.
     */
    protected Summary getTableCalMultiSummary(int summaryIndex, TabCalMultiHyperSummary tabCalMultiHyperSummary) {
        // The cast requires the object from getMultiTableCalSummary to extend
        // AbstractTableCalSummary so the gist can be set.
        AbstractTableCalSummary summary = (AbstractTableCalSummary) getMultiTableCalSummary(tabCalMultiHyperSummary);
        // A null gist raises RuntimeEngineException, so every summary returned here carries a
        // gist.
        Summary gistSummary = getSummary(tabCalMultiHyperSummary.getGistSummary());
        if (gistSummary == null) {
            throw new RuntimeEngineException();
        }
        summary.setGistSummary(gistSummary);
        return summary;
    }

    //处理tree后计算
    protected Summary getMultiTableCalSummary(TabCalMultiHyperSummary tabCalMultiHyperSummary) {
        // The lambda is cast to BITableCalMultiVisitor so it can serve as the visitor whose single
        // method accept calls.
        return tabCalMultiHyperSummary.accept((BITableCalMultiVisitor<Summary>) () -> {
            // Every entry of the multi summary's list goes through getSummary, in list order, so
            // each can be of any summary kind.
            List<Summary> collect = tabCalMultiHyperSummary.getHyperSummaryList().stream().map(hyperSummary -> getSummary(hyperSummary)).collect(Collectors.toList());
            // The sub-summaries are passed in the same order as the hyper summary list, with 0 as
            // the last argument.
            return new CurrentDimensionPercentSummary(treeArrayInfo, collect, 0);
        });
    }
}
