/*
 * Translates a generic BaseCriteria into a DirectCriteria in one pass through buildDirectCriteria.
 * Group projections become dimensions first. Every projection that is not a group then becomes a
 * summary, and orders are converted against those dimensions, so the group step has to run before
 * the other two. The limit is copied. The source entity is either used as the table directly or,
 * when conditions exist, wrapped in a filtered subquery that projects all of its fields.
 */
package com.solberix.selector;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.CustomGroupInfo;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.OrderHelper;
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
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class QueryHandler {

    /**
     * Table name given to the filtering subquery built in buildDirectCriteria.
     */
    private static final String DEFAULT_BASE_CRITERIA_TABLE_NAME = "base";

    /**
     * Turns one group into a dimension. The group's projection must be a DisaggregateProjection,
     * or the cast fails with ClassCastException. Its position in the criteria's projection list is
     * the key into the custom group info. When a custom group exists at that position, the
     * projection is wrapped in a case-when over the custom group column before conversion.
     */
    private Dimension projectToDimension(BaseCriteria baseCriteria, Group group) {
        DisaggregateProjection projection = (DisaggregateProjection) group.getProjection();
        CustomGroupInfo customGroupInfo = baseCriteria.getCustomGroupInfo();
        int index = baseCriteria.getProjections().indexOf(projection);

        if (customGroupInfo != null && customGroupInfo.hasCustomGroup(index)) {
            projection = BaseProjections.caseWhen(projection, customGroupInfo.getCustomGroupColumn(index));
        }
        return DimensionHelper.fromDisProjection(projection);
    }

    /**
     * Builds the DirectCriteria step by step on one builder. Later steps read
     * builder.getDimensions(), so the dimensions set from the groups serve as context for
     * summaries and orders. A section whose source list is empty, or whose limit or entity is
     * null, is left unset on the builder.
     */
    public DirectCriteria buildDirectCriteria(final BaseCriteria baseCriteria) {
        DirectCriteriaBuilder builder = new DirectCriteriaBuilder();
        List<Group> groups = baseCriteria.getGroups();
        if (CollectionUtils.isNotEmpty(groups)) {
            List<Dimension> dimensionGroups = groups.stream()
                    .map(groupField -> projectToDimension(baseCriteria, groupField))
                    .collect(Collectors.toList());
            builder.setDimensions(dimensionGroups);
        }
        List<Projection> projections = baseCriteria.getProjections();
        if (CollectionUtils.isNotEmpty(projections)) {
            // Only projections that match no group become summaries: with groups [a] and
            // projections [a, b, sum(c)], the summaries are b and sum(c).
            List<Dimension> summaries = projections.stream()
                    .filter(projection -> isAgg(projection, groups))
                    .map(aggProjection -> DimensionHelper.fromProjection(aggProjection, builder.getDimensions()))
                    .map(dimension -> dimension.accept(new DimensionVisitor<Dimension>() {
                        @Override
                        public Dimension visit(FieldDimension dimension) {
                            return dimension;
                        }

                        @Override
                        public Dimension visit(ConstantDimension dimension) {
                            return dimension;
                        }

                        @Override
                        public Dimension visit(DefineDimension dimension) {
                            return dimension;
                        }

                        @Override
                        public Dimension visit(FormulaDimension dimension) {
                            return DefineDimension.create(builder.getDimensions(), dimension, FixedAggregateFunction.FORMULA_AGG);
                        }

                        @Override
                        public Dimension visit(CaseWhenDimension dimension) {
                            return dimension;
                        }

                        @Override
                        public Dimension visit(ConditionDimension dimension) {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public Dimension visit(FunctionFieldDimension dimension) {
                            return DefineDimension.create(builder.getDimensions(), dimension, FixedAggregateFunction.FORMULA_AGG);
                        }

                        @Override
                        public Dimension visit(AggDimension dimension) {
                            return dimension;
                        }

                        @Override
                        public Dimension visit(TabCalDimension dimension) {
                            return dimension;
                        }

                        @Override
                        public Dimension visit(WindowDimension dimension) {
                            return dimension;
                        }
                    }))
                    .collect(Collectors.toList());
            builder.setSummaries(summaries);
        }
        List<Order> orders = baseCriteria.getOrders();
        if (CollectionUtils.isNotEmpty(orders)) {
            // Each order's projection is resolved against the group dimensions and paired with the
            // direction that OrderHelper derives from the order.
            List<com.solberix.selector.api.order.Order> orderDimensions = orders.stream()
                    .map(order -> BaseDimRestrictions.orderBy(
                            DimensionHelper.fromProjection(order.getProjection(), builder.getDimensions()),
                            OrderHelper.fromOrder(order)))
                    .collect(Collectors.toList());
            builder.setOrders(orderDimensions);
        }
        if (baseCriteria.getLimit() != null) {
            Limit limit = baseCriteria.getLimit();
            // Rebuilt as a LimitImpl carrying the same limit and offset.
            builder.setLimit(new LimitImpl(limit.getLimit(), limit.getOffset()));
        }
        Entity entity = baseCriteria.getEntity();
        if (entity != null) {
            // 有过滤条件时，用包含entity全部fields的子查询作为表
            if (CollectionUtils.isNotEmpty(baseCriteria.getConditions())) {
                // The criteria's conditions reach the result only through this subquery; this
                // method does not set them on the DirectCriteria builder anywhere else.
                BaseCriteriaBuilder baseCriteriaBuilder = new BaseCriteriaBuilder().setEntity(entity);
                List<Field> fields = getFields(entity);
                // When the entity has no fields, no projections are set on the subquery.
                if (CollectionUtils.isNotEmpty(fields)) {
                    List<Projection> fieldProjections = fields.stream().map(field ->
                            BaseProjections.field(field.getName(), field.getType())
                    ).collect(Collectors.toList());
                    baseCriteriaBuilder.setProjections(fieldProjections);
                }
                baseCriteriaBuilder.setConditions(baseCriteria.getConditions());
                baseCriteriaBuilder.setTableName(DEFAULT_BASE_CRITERIA_TABLE_NAME);
                builder.setTable(baseCriteriaBuilder.build());
            } else {
                builder.setTable(entity);
            }
        }
        return builder.build();
    }

    /**
     * For a ComplexEntity the fields come from its underlying table rather than from the entity
     * itself.
     */
    private List<Field> getFields(Entity entity) {
        if (entity instanceof ComplexEntity) {
            return (((ComplexEntity) entity).getTable()).getFields();
        } else {
            return entity.getFields();
        }
    }

    /**
     * Compares with equals, so a projection counts as aggregated unless it equals some group's
     * projection. With null or empty groups, every projection qualifies.
     */
    private boolean isAgg(Projection projection, List<Group> groups) {
        if (CollectionUtils.isNotEmpty(groups)) {
            return groups.stream()
                    .noneMatch(group -> group.getProjection().equals(projection));
        }
        return true;
    }
}
