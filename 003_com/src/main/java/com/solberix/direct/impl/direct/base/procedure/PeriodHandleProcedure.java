/*
 * Rewrites the query criteria before they go further down the pipe. For tables whose dialect is
 * the Polars engine, each year-over-year or month-over-month table calculation is replaced by the
 * translation from TabCalDimensionTranslateUtils. This covers calculations in dimensions and in
 * sub-query filter conditions. The grouping list in force at each point travels with a visitor and
 * is swapped while inside a define dimension. Criteria for other dialects are returned untouched.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.AbstractDimensionRefreshCriteriaTranslator;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.period.helper.YoyMomHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.node.groupsets.TabCalDimensionTranslateUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Translates period (YOY, MOM) table calculation dimensions when the table uses the Polars engine dialect.
 */
public class PeriodHandleProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {


    public PeriodHandleProcedure() {
        // The result lambda returns its second argument as is, so this step changes only the
        // criteria, not the returned data.
        super((c, r) -> r, Tag.make("periodHandle"));
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // Only the Polars engine dialect is handled; every other dialect gets back the very same
        // criteria object, with no copy made.
        if (!DirectDialectUtils.isPolarsEngineDialect(TableHelper.getDialect(criteria.getTable()))) {
            return criteria;
        }

        return new AbstractDimensionRefreshCriteriaTranslator(criteria) {
            @Override
            protected Dimension updateDimension(Dimension dimension) {
                // Top-level dimensions use the translator's groups as the grouping context for any
                // period calculation they contain.
                return dimension.accept(periodHandleVisitor(groups));
            }

            @Override
            protected void refreshSubQueryFilter() {
                // Each sub-query filter is keyed by its own list of dimensions, and that key, not
                // the outer groups, becomes the context for period calculations inside its
                // condition. When the map is null or empty, subQueryFilters is not assigned here.
                if (CollectionUtils.isNotEmptyMap(criteria.getSubQueryFilters())) {
                    subQueryFilters = criteria.getSubQueryFilters()
                            .entrySet()
                            .stream()
                            .collect(Collectors.toMap(
                                    Map.Entry::getKey,
                                    entry -> entry.getValue().accept(new FunctionConditionReplaceDimensionVisitor(d -> d.accept(periodHandleVisitor(entry.getKey()))))
                            ));
                }
            }
        }.refresh();

    }


    /**
     * Builds a visitor that replaces period table calculations using the given groups as context.
     */
    private DimensionVisitor<Dimension> periodHandleVisitor(List<Dimension> groups) {
        // The holder lets the anonymous visitor change its context list while capturing only a
        // final local; each call builds its own holder, so separate visitors never share a
        // context.
        AtomicReference<List<Dimension>> dimensions = new AtomicReference<List<Dimension>>(groups);
        return new AbstractDimensionUpdateVisitor() {

            /**
             * Inner dimensions of a define dimension use its own groups as context.
             */
            @Override
            public Dimension visit(DefineDimension dimension) {
                List<Dimension> outDimensionList = dimensions.get();
                try {
                    // Restored in finally so that an exception in the nested visit cannot leave
                    // later dimensions using the define dimension's groups.
                    dimensions.set(dimension.getGroups());
                    return super.visit(dimension);
                } finally {
                    dimensions.set(outDimensionList);
                }
            }

            /**
             * Period calculations (yoy or mom) are translated against the current groups.
             */
            @Override
            public Dimension visit(TabCalDimension dimension) {
                if (isYoyOrMom(dimension)) {
                    // The translated result is visited again with this same visitor, so period
                    // calculations nested inside it are translated too, under the same groups.
                    return translatePeriodDimension(dimensions.get(), dimension).accept(this);
                } else {
                    return super.visit(dimension);
                }
            }
        };
    }

    private static Dimension translatePeriodDimension(List<Dimension> dimensionList, TabCalDimension tabCalDimension) {
        // A new empty list is passed as the third argument on each call.
        return TabCalDimensionTranslateUtils.translateTabCal(tabCalDimension, dimensionList, new ArrayList<>());
    }

    private static boolean isYoyOrMom(TabCalDimension tabCalDimension) {
        return YoyMomHelper.isMomCal(tabCalDimension) || YoyMomHelper.isYoyCal(tabCalDimension);
    }
}
