/*
 * Turns a table tree into a chain of relation builder steps, each step taking the builder the
 * previous one returned. The public toPolars picks a visit by the table's runtime type, and a
 * query first converts its own entity through that same method, so nested queries become nested
 * chains. For a query the clause steps run in a fixed order, and the extra order projections are
 * worked out before any step runs, then passed to whichever of the group or select steps is taken.
 */
package com.solberix.adapt.parser.impl;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.converter.from.DirectEntityVisitor;
import com.solberix.adapt.parser.impl.converter.group.GroupParser;
import com.solberix.adapt.parser.impl.converter.limit.LimitParser;
import com.solberix.adapt.parser.impl.converter.order.OrderParser;
import com.solberix.adapt.parser.impl.converter.select.OutputParser;
import com.solberix.adapt.parser.impl.converter.select.TableSelectParser;
import com.solberix.adapt.parser.impl.converter.where.FilterParser;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.direct.impl.hyper.procedure.multi.VisitorUtils;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds a table to a polars relation builder. An entity becomes a scan, join or union; a query
 * becomes its source followed by filter, grouping (or plain select), order, limit and the final
 * output columns.
 */
public class TableToPolarsConverter {

    public RelationBuilder toPolars(Table table, RelationBuilder builder, ParserContext context) {
        // A query is tested before the entity kinds; after that the first matching instanceof
        // wins, so the order of the checks decides which visit a table that is an instance of
        // several of these types gets.
        if (table instanceof BaseCriteria) {
            return toPolars((BaseCriteria) table, builder, context);
        }
        DirectEntityVisitor entityVisitor = new DirectEntityVisitor();
        if (table instanceof UnionEntity) {
            return entityVisitor.visit((UnionEntity) table, builder, context);
        }
        if (table instanceof JoinEntity) {
            return entityVisitor.visit((JoinEntity) table, builder, context);
        }
        if (table instanceof MultipleEntity) {
            return entityVisitor.visit((MultipleEntity) table, builder, context);
        }
        if (table instanceof Entity) {
            return entityVisitor.visit((Entity) table, builder, context);
        }
        // A null table fails every instanceof test and ends here too, with the message
        // "unsupported table: null".
        throw new UnsupportedEngineException("unsupported table: " + table);
    }

    private RelationBuilder toPolars(BaseCriteria criteria, RelationBuilder builder, ParserContext context) {
        RelationBuilder current = toPolars(criteria.getEntity(), builder, context);
        // Null projections count as empty, so the contains checks and the aggregate scan below
        // need no null guard; with no projections, groups or having conditions the select step
        // gets an empty list.
        List<Projection> projections = criteria.getProjections() == null ? Collections.emptyList() : criteria.getProjections();
        List<Projection> extraOrderProjections = extraOrderProjections(criteria.getOrders(), projections);
        if (CollectionUtils.isNotEmpty(criteria.getConditions())) {
            // The filter runs before grouping, so it acts on input rows; having conditions reach
            // GroupParser only through the criteria object.
            current = new FilterParser(criteria.getConditions()).parse(current, context);
        }
        if (isGrouped(criteria, projections)) {
            current = new GroupParser(extraOrderProjections, criteria).parse(current, context);
        } else {
            current = new TableSelectParser(extraOrderProjections, projections).parse(current, context);
        }
        // Order and limit steps run even when the orders or the limit are null; how null is
        // treated is left to their parsers.
        current = new OrderParser(criteria.getOrders()).parse(current, context);
        current = new LimitParser(criteria.getLimit()).parse(current, context);
        return new OutputParser(projections).parse(current, context);
    }

    /**
     * Order projections that are not selected; they are computed for sorting and dropped by the
     * output step.
     */
    private static List<Projection> extraOrderProjections(List<Order> orders, List<Projection> projections) {
        // Example: orders on A, B, A with projections [A] give [B]; B is kept once, at its first
        // order position, and matching uses Projection equality.
        List<Projection> extra = new ArrayList<>();
        if (orders != null) {
            for (Order order : orders) {
                Projection projection = order.getProjection();
                // Orders without a projection add nothing.
                if (projection != null && !projections.contains(projection) && !extra.contains(projection)) {
                    extra.add(projection);
                }
            }
        }
        return extra;
    }

    private static boolean isGrouped(BaseCriteria criteria, List<Projection> projections) {
        // Any one of the three is enough, so an aggregate projection with no group columns and no
        // having condition still takes the group step.
        return CollectionUtils.isNotEmpty(criteria.getGroups())
                || CollectionUtils.isNotEmpty(criteria.getHavingConditions())
                || projections.stream().anyMatch(VisitorUtils::isAggregate);
    }
}
