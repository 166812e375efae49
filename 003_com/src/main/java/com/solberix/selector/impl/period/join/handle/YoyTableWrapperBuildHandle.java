/*
 * Builds the year-over-year comparison tables for a criteria and turns each year-over-year summary
 * into a projection read from those tables. build() groups the summaries by date grading and runs
 * one sub-query per grading. Each sub-query uses the comparison date groups and that grading's
 * deduplicated measures, and is filtered by the primary dimension result; its table is wrapped
 * with the parsed date-compare info. build() stores the wrappers and the deduplicated measures in
 * fields that map() and getCheckDimension read, so build() must run before the function returned
 * by map() is applied.
 */
package com.solberix.selector.impl.period.join.handle;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.SummaryDateGroupType;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.period.date.DateCompareInfo;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class YoyTableWrapperBuildHandle extends AbstractTableWrapperBuildHandle {
    private static final String PREFIX_TABLE = "yoy_";
    /**
     * Comparison wrapper per date grading, in the order the gradings first appear among the
     * summaries; it stays null until build() gets past its empty check.
     */
    private Map<SummaryDateGroupType, TableMergeHelper.TableWrapper> wrapperMap;
    /**
     * Deduplicated gist measures per date grading, filled during build(); getCheckDimension
     * searches this list to find a summary's matching measure.
     */
    private Map<SummaryDateGroupType, List<Dimension>> yoyDistinctSummaryMap = new LinkedHashMap<>();

    public YoyTableWrapperBuildHandle(DirectCriteria criteria, DirectCounter counter) {
        super(criteria, counter);
    }


    @Override
    public List<TableMergeHelper.TableWrapper> build() {
        // Keeps only year-over-year summaries and keys their gist dimensions by grading, e.g. a
        // YEAR rate on sales, a YEAR value on sales and a MONTH rate on cost give {YEAR: [sales,
        // sales], MONTH: [cost]}.
        Map<SummaryDateGroupType, List<Dimension>> yoySummaryMap = criteria.getSummaries().stream()
                .filter(YoyMomHelper::isYoyCal)
                .collect(Collectors.groupingBy(YoyMomHelper::getSummaryDateGroupType,
                        LinkedHashMap::new,
                        Collectors.mapping(YoyMomHelper::getYoyMomGistDimension, Collectors.toList())));
        // With no year-over-year summaries there is nothing to join, so no comparison table is
        // built.
        if (CollectionUtils.isEmptyMap(yoySummaryMap)) {
            return Collections.emptyList();
        }

        // The group list is computed once and shared by the sub-query of every grading.
        List<Dimension> newGroups = buildCompareDateGroup();

        wrapperMap = yoySummaryMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
                    // Measures that are equal apart from their alias collapse into one, so in the
                    // example YEAR queries sales only once.
                    List<Dimension> yoyMeasure = DimensionUtils.distinctWithoutAlias(entry.getValue());
                    yoyDistinctSummaryMap.put(entry.getKey(), yoyMeasure);
                    // Header filters are cleared and the limit is removed, so the comparison query
                    // is not cut down to the primary query's limit.
                    DirectCriteria yoyCriteria = new DirectCriteriaBuilder(criteria).setDimensions(newGroups)
                            .setSummaries(yoyMeasure)
                            .setSubQueryFilters(getDimensionResultCondition(criteria))
                            .setHeaderFilters(Collections.EMPTY_LIST)
                            .setLimit(null)
                            .build();
                    TableMergeHelper.TableWrapper yoyTable = DirectCoreServiceFactory.engine().
                            toTableWrapper(yoyCriteria, new ToTableContext().setCounter(counter));
                    // Date-compare info for this grading is paired with the comparison table to
                    // form the wrapper that is returned.
                    DateCompareInfo info = dateGradingParser.parseYoy(entry.getKey());
                    return getWrapper(yoyTable, info);
                },
                (k, v) -> v,
                LinkedHashMap::new));

        return wrapperMap.values().stream().collect(Collectors.toList());
    }


    @Override
    public Function<Dimension, Projection> map(TableMergeHelper.TableWrapper primary) {
        // The summary's table function picks both the grading (WEEK cases use WEEK_COUNT) and the
        // projection kind. VALUE cases read only the comparison wrapper, while D_VALUE and RATE
        // cases also pass the primary table.
        return summary -> {
            switch (YoyMomHelper.getTableCalFunction(summary)) {
                case YOY_YEAR_VALUE:
                    Dimension checkDimension = getCheckDimension(summary, SummaryDateGroupType.YEAR);
                    return buildValueFieldProjection(wrapperMap.get(SummaryDateGroupType.YEAR), checkDimension, summary.getAlias());
                case YOY_QUARTER_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.QUARTER);
                    return buildValueFieldProjection(wrapperMap.get(SummaryDateGroupType.QUARTER), checkDimension, summary.getAlias());
                case YOY_MONTH_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.MONTH);
                    return buildValueFieldProjection(wrapperMap.get(SummaryDateGroupType.MONTH), checkDimension, summary.getAlias());
                case YOY_WEEK_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.WEEK_COUNT);
                    return buildValueFieldProjection(wrapperMap.get(SummaryDateGroupType.WEEK_COUNT), checkDimension, summary.getAlias());
                case YOY_WEEKDAY_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.WEEKDAY);
                    return buildValueFieldProjection(wrapperMap.get(SummaryDateGroupType.WEEKDAY), checkDimension, summary.getAlias());
                case YOY_YEAR_D_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.YEAR);
                    return buildDValueFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.YEAR), checkDimension, summary.getAlias());
                case YOY_QUARTER_D_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.QUARTER);
                    return buildDValueFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.QUARTER), checkDimension, summary.getAlias());
                case YOY_MONTH_D_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.MONTH);
                    return buildDValueFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.MONTH), checkDimension, summary.getAlias());
                case YOY_WEEK_D_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.WEEK_COUNT);
                    return buildDValueFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.WEEK_COUNT), checkDimension, summary.getAlias());
                case YOY_WEEKDAY_D_VALUE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.WEEKDAY);
                    return buildDValueFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.WEEKDAY), checkDimension, summary.getAlias());
                case YOY_YEAR_RATE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.YEAR);
                    return buildRateFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.YEAR), checkDimension, summary.getAlias());
                case YOY_QUARTER_RATE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.QUARTER);
                    return buildRateFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.QUARTER), checkDimension, summary.getAlias());
                case YOY_MONTH_RATE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.MONTH);
                    return buildRateFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.MONTH), checkDimension, summary.getAlias());
                case YOY_WEEK_RATE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.WEEK_COUNT);
                    return buildRateFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.WEEK_COUNT), checkDimension, summary.getAlias());
                case YOY_WEEKDAY_RATE:
                    checkDimension = getCheckDimension(summary, SummaryDateGroupType.WEEKDAY);
                    return buildRateFieldProjection(primary, wrapperMap.get(SummaryDateGroupType.WEEKDAY), checkDimension, summary.getAlias());
                // Any function that is not one of these fifteen year-over-year cases is rejected.
                default:
                    throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Finds the deduplicated measure equal to the summary's gist apart from alias and returns its
     * aggregation. The grading must have been built in build() and the measure must be a
     * DefineDimension; otherwise this throws.
     */
    private Dimension getCheckDimension(Dimension summary, SummaryDateGroupType type) {
        Dimension yoyDimension = YoyMomHelper.getYoyMomGistDimension(summary);
        DefineDimension distinctDimension = (DefineDimension) yoyDistinctSummaryMap.get(type).stream()
                .filter(value -> DimensionUtils.equalsWithoutAlias(value, yoyDimension)).findFirst().get();
        return distinctDimension.getAgg();
    }

    @Override
    protected List<Dimension> buildCompareDateGroup() {
        List<Dimension> groups = CollectionUtils.copy(criteria.getDimensions());
        Dimension compareDate = dateGradingParser.buildYoyCompareDate();
        // The year-over-year compare date is added only if no existing dimension matches it apart
        // from alias, which avoids a duplicate group column.
        if (!DimensionUtils.containsWithoutAlias(groups, compareDate)) {
            groups.add(compareDate);
        }
        // The extension dimensions are always appended, after the compare date.
        groups.addAll(dateGradingParser.extendDimension());
        return groups;
    }

    @Override
    protected String generate() {
        // Produces names such as yoy_ followed by the next value of the table-name counter held by
        // the DirectCounter passed to the constructor.
        return PREFIX_TABLE + counter.getTableNameCounter().Count();
    }
}
