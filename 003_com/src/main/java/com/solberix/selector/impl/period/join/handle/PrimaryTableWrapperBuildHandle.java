/*
 * Builds the main table for a period-comparison query, computing it at most once. build groups by
 * the criteria dimensions plus the MoM and YoY compare dates and the parser's extra dimensions. It
 * replaces each YoY or MoM summary with its base measure, queries the result through the engine,
 * then wraps it with a date-delta column per compare info. getPrimary exposes the unwrapped engine
 * table, building it if needed. map projects grouped dimensions and the aggregations of measures
 * from whichever wrapper it is given.
 */
package com.solberix.selector.impl.period.join.handle;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.period.date.DateCompareInfo;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrimaryTableWrapperBuildHandle extends AbstractTableWrapperBuildHandle {
    private static final String PREFIX_TABLE = "primary_";

    /**
     * Engine result before delta columns are added; null doubles as the not-yet-built marker.
     */
    private TableWrapper primary;
    /**
     * Wrapper of primary with the date-delta columns, assigned in the same step as primary.
     */
    private TableWrapper comparePrimary;

    public PrimaryTableWrapperBuildHandle(DirectCriteria criteria, DirectCounter counter) {
        super(criteria, counter);
    }


    @Override
    public List<TableWrapper> build() {
        // Later calls return the cached wrapper without querying again.
        if (primary == null) {
            List<Dimension> newGroups = buildCompareDateGroup();
            List<Dimension> originalMeasure = new ArrayList<>();
            criteria.getSummaries().forEach(dimension -> {
                // For summaries [sales, sales MoM rate], whose base measure equals sales ignoring
                // alias, the measures become [sales] only once.
                Dimension newSummary = isYoyMom(dimension) ? YoyMomHelper.getYoyMomGistDimension(dimension) : dimension;
                if (!DimensionUtils.containsWithoutAlias(originalMeasure, newSummary)) {
                    originalMeasure.add(newSummary);
                }
            });
            DirectCriteria ordinaryCriteria = new DirectCriteriaBuilder(criteria)
                    .setDimensions(newGroups)
                    .setSummaries(originalMeasure)
                    .setLimit(null)
                    .build();
            primary = engine.toTableWrapper(ordinaryCriteria, new ToTableContext().setCounter(counter));
            comparePrimary = getPrimaryWrapper(primary, getDateCompareInfos());
        }
        return CollectionUtils.list(comparePrimary);
    }

    /**
     * Puts at most one MoM info first, then one YoY info per YoY summary in summary order; this
     * sets the order in which delta aliases are queued in getPrimaryWrapper.
     */
    private List<DateCompareInfo> getDateCompareInfos() {
        List<DateCompareInfo> infos = new ArrayList<>();
        if (criteria.getSummaries().stream().anyMatch(YoyMomHelper::isMomCal)) {
            infos.add(dateGradingParser.parseMom());
        }
        List<DateCompareInfo> yoyInfos = criteria.getSummaries()
                .stream()
                .filter(YoyMomHelper::isYoyCal)
                .map(YoyMomHelper::getSummaryDateGroupType)
                .map(dateGradingParser::parseYoy)
                .collect(Collectors.toList());
        infos.addAll(yoyInfos);
        return infos;
    }

    @Override
    public Function<Dimension, Projection> map(TableWrapper primary) {
        return (Dimension dimension) -> {
            // A requested grouping dimension maps to its group column; any other dimension is cast
            // to DefineDimension and mapped to its aggregation column.
            if (criteria.getDimensions().contains(dimension)) {
                Dimension checkDimension = DimensionUtils.checkFormula(dimension);
                return buildValueFieldProjection(primary, checkDimension, dimension.getAlias());
            } else {
                Dimension agg = ((DefineDimension) dimension).getAgg();
                return buildValueFieldProjection(primary, agg, dimension.getAlias());
            }
        };
    }

    /**
     * Returns the table without delta columns, unlike build, which returns the delta-wrapped one.
     */
    public TableWrapper getPrimary() {
        if (primary == null) {
            build();
        }
        return primary;
    }

    private boolean isYoyMom(Dimension dimension) {
        return YoyMomHelper.isMomCal(dimension) || YoyMomHelper.isYoyCal(dimension);
    }

    @Override
    protected List<Dimension> buildCompareDateGroup() {
        List<Dimension> groups = CollectionUtils.copy(criteria.getDimensions());
        // Each compare date is added only if no group already equals it ignoring alias, while the
        // parser's extra dimensions are appended unconditionally.
        Stream.of(dateGradingParser.buildMomCompareDate(),
                dateGradingParser.buildYoyCompareDate())
                .filter(value -> !DimensionUtils.containsWithoutAlias(groups, value))
                .forEach(value -> groups.add(value));
        groups.addAll(dateGradingParser.extendDimension());
        return groups;
    }

    /**
     * Names primary tables primary_ followed by the next table counter value.
     */
    @Override
    protected String generate() {
        return PREFIX_TABLE + counter.getTableNameCounter().Count();
    }

}
