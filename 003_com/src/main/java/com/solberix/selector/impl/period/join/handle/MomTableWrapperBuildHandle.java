/*
 * Builds the month-on-month comparison table and maps MoM summaries onto it. build parses the MoM
 * compare info and collects the distinct base measures behind MoM summaries. If there are any, it
 * queries them grouped by the criteria dimensions plus the MoM compare date, then re-keys the
 * result to join on the non-compared dimensions and the compare date. map reads the wrapper and
 * momMeasure fields that build sets, so build must run first. It returns a value, difference or
 * rate projection for each summary.
 */
package com.solberix.selector.impl.period.join.handle;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.period.date.DateCompareInfo;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MomTableWrapperBuildHandle extends AbstractTableWrapperBuildHandle {
    private static final String PREFIX_TABLE = "mom_";
    private TableWrapper wrapper;
    /**
     * Base measures of MoM summaries, with duplicates removed ignoring alias; set by build.
     */
    private List<Dimension> momMeasure;

    public MomTableWrapperBuildHandle(DirectCriteria criteria, DirectCounter counter) {
        super(criteria, counter);
    }

    @Override
    public List<TableWrapper> build() {
        DateCompareInfo info = dateGradingParser.parseMom();
        List<Dimension> momGroups = buildCompareDateGroup();
        momMeasure = DimensionUtils.distinctWithoutAlias(criteria.getSummaries().stream()
                .filter(YoyMomHelper::isMomCal)
                .map(YoyMomHelper::getYoyMomGistDimension)
                .collect(Collectors.toList()));
        // With no MoM summaries nothing is queried and wrapper stays unset.
        if (CollectionUtils.isEmpty(momMeasure)) {
            return Collections.emptyList();
        }
        // The subquery keeps only single-dimension filters on ungrouped dimensions, drops header
        // filters and clears the limit, so every comparison row is fetched.
        DirectCriteria momCriteria = new DirectCriteriaBuilder(criteria)
                .setDimensions(momGroups)
                .setSummaries(momMeasure)
                .setSubQueryFilters(getDimensionResultCondition(criteria))
                .setHeaderFilters(Collections.EMPTY_LIST)
                .setLimit(null)
                .build();
        TableWrapper momTable = DirectCoreServiceFactory.engine().toTableWrapper(momCriteria, new ToTableContext().setCounter(counter));
        this.wrapper = getWrapper(momTable, info);
        return CollectionUtils.list(wrapper);
    }

    @Override
    public Function<Dimension, Projection> map(TableWrapper primary) {
        return summary -> {
            Dimension momDimension = YoyMomHelper.getYoyMomGistDimension(summary);
            // Matches the summary's base measure ignoring alias; get throws NoSuchElementException
            // for a summary that was not collected in build.
            DefineDimension distinctDimension = (DefineDimension) momMeasure
                    .stream()
                    .filter(value -> DimensionUtils.equalsWithoutAlias(value, momDimension))
                    .findFirst()
                    .get();
            Dimension agg = distinctDimension.getAgg();
            // A value reads only the MoM table, while the difference and rate subtract the MoM
            // value from the primary one; any other function throws.
            switch (YoyMomHelper.getTableCalFunction(summary)) {
                case MOM_VALUE:
                    return buildValueFieldProjection(wrapper, agg, summary.getAlias());
                case MOM_D_VALUE:
                    return buildDValueFieldProjection(primary, wrapper, agg, summary.getAlias());
                case MOM_RATE:
                    return buildRateFieldProjection(primary, wrapper, agg, summary.getAlias());
                default:
                    throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    protected List<Dimension> buildCompareDateGroup() {
        List<Dimension> groups = CollectionUtils.copy(criteria.getDimensions());
        Dimension compareDate = dateGradingParser.buildMomCompareDate();
        // The MoM compare date is added only when no group already equals it ignoring alias, so
        // the grouping never holds it twice.
        if (!groups.stream().anyMatch(dimension -> DimensionUtils.equalsWithoutAlias(dimension, compareDate))) {
            groups.add(compareDate);
        }
        return groups;
    }


    /**
     * Names MoM tables mom_ followed by the next table counter value.
     */
    @Override
    protected String generate() {
        return PREFIX_TABLE + counter.getTableNameCounter().Count();
    }


}
