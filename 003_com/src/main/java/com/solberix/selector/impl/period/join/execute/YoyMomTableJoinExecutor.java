/*
 * Builds a query table that joins a base query with its month-on-month and year-on-year
 * counterparts. Three build handles share the criteria and one counter, and execute concatenates
 * their wrappers in order: primary, then mom, then yoy. getTable merges those wrappers with
 * LEFT_JOIN on equality, selects every dimension and summary through the handle that owns its
 * calculation, and keeps the criteria's limit.
 */
package com.solberix.selector.impl.period.join.execute;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.impl.period.join.handle.MomTableWrapperBuildHandle;
import com.solberix.selector.impl.period.join.handle.PrimaryTableWrapperBuildHandle;
import com.solberix.selector.impl.period.join.handle.TableWrapperBuildHandle;
import com.solberix.selector.impl.period.join.handle.YoyTableWrapperBuildHandle;
import com.solberix.selector.translator.helper.TableMergeHelper;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class YoyMomTableJoinExecutor extends AbstractTableJoinExecutor {
    private PrimaryTableWrapperBuildHandle primary;
    private TableWrapperBuildHandle mom;
    private TableWrapperBuildHandle yoy;

    public YoyMomTableJoinExecutor(DirectCriteria criteria) {
        super(criteria);
        // All three handles get the same counter created by the superclass, so they share it.
        primary = new PrimaryTableWrapperBuildHandle(criteria, counter);
        mom = new MomTableWrapperBuildHandle(criteria, counter);
        yoy = new YoyTableWrapperBuildHandle(criteria, counter);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> execute() {
        return Stream.of(primary.build(), mom.build(), yoy.build())
                .flatMap(numbers -> numbers.stream())
                .collect(Collectors.toList());
    }

    @Override
    public Table getTable() {
        // execute runs inside getTable, so the handles' build methods are called again on every
        // call.
        List<TableMergeHelper.TableWrapper> joinTableWrapper = execute();
        // Projections keep the criteria order: all dimensions first, then all summaries, each
        // mapped against the primary wrapper.
        List<Projection> selectProjections = Stream.of(criteria.getDimensions(), criteria.getSummaries())
                .flatMap(dimensions -> dimensions.stream()
                        .map(projectionMap(primary.getPrimary()))
                ).collect(Collectors.toList());
        Entity merge = (Entity) new TableMergeHelper().mergeTablesFromBaseTable(joinTableWrapper, CombineType.LEFT_JOIN, JoinRelationComparator.EQUALS);
        return new BaseCriteriaBuilder()
                .setProjections(selectProjections)
                .setEntity(merge)
                .setLimit(criteria.getLimit())
                .build();
    }

    private Function<Dimension, Projection> projectionMap(TableMergeHelper.TableWrapper primaryWrapper) {
        return summary -> {
            // Mom is tested before yoy; anything whose table calculation is neither, including
            // plain fields, is projected through the primary handle.
            if (YoyMomHelper.isMomCal(summary)) {
                return mom.map(primaryWrapper).apply(summary);
            } else if (YoyMomHelper.isYoyCal(summary)) {
                return yoy.map(primaryWrapper).apply(summary);
            } else {
                return primary.map(primaryWrapper).apply(summary);
            }
        };
    }
}
