/*
 * Builds a table for a node whose limit pages two axes of grouping columns at once. The node's
 * result without orders, limit or flag summaries is first built as a common table. Each axis's
 * distinct group keys are paged from it, rows matching either page are kept, and the kept rows are
 * regrouped by every dimension. Summaries using the GROUPING function become flag columns that
 * report which page a row came through. create runs these steps in a fixed order and rewrites the
 * instance fields on each call.
 */
package com.solberix.selector.translator.node.cross;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.detail.DetailTableCreatorFactory;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class CrossLimitTableCreator {

    private final SelectorNode selectorNode;
    private final Table baseTable;
    private CrossLimitImpl limit;
    /**
     * The node's result with no orders, limit or flag summaries; the base of both axis tables and
     * of the final join.
     */
    private Table cte;
    /**
     * Paged X-axis keys followed by a flagColumn of 2; subY holds the Y-axis keys with flag 1.
     */
    private Table subX;
    private Table subY;
    /**
     * cte joined to one or both axis pages; the source that merge groups.
     */
    private Entity filterPageEntity;

    public CrossLimitTableCreator(SelectorNode selectorNode, Table baseTable) {
        this.selectorNode = selectorNode;
        this.baseTable = baseTable;
    }

    /**
     * Order matters: cte must exist before the axis tables, which are built over it, and both must
     * exist before filterPage joins them.
     */
    public Table create() {
        initProperty();
        buildInnerCTETable();
        if (onlyTarget()) {
            // With no group on either axis there is nothing to page, so the common table is read
            // back directly.
            return buildOnlyTargetTable();
        }
        buildSubTable();
        filterPage();
        return merge();
    }

    private Table buildOnlyTargetTable() {
        List<Projection> projectionList = selectorNode.getSummaries().stream()
                                                      .map(s -> {
                                                          // No axis join runs here, so every flag column
                                                          // becomes the constant 1.
                                                          if (isFlagColumn(s)) {
                                                              return BaseProjections.constant(1, Type.Int);
                                                          }
                                                          String alias = selectorNode.getSummaryColumnAlias(s);
                                                          return BaseProjections.field(alias, s.getType(), alias);
                                                      })
                                                      .collect(Collectors.toList());
        return new BaseCriteriaBuilder().setProjections(projectionList)
                                        .setEntity((Entity) cte)
                                        .build();
    }

    private boolean onlyTarget() {
        return limit.getYGroups().isEmpty() && limit.getXGroups().isEmpty();
    }

    private void initProperty() {
        // The cast holds because CrossLimitTableCreatorStrategy matches only nodes whose limit is
        // a CrossLimitImpl.
        limit = (CrossLimitImpl) selectorNode.getLimit();
    }

    private void buildInnerCTETable() {
        SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
        // Flag summaries are dropped from the copy because merge recomputes them from flagColumn.
        node.setSummaries(selectorNode.getSummaries().stream().filter(s -> !isFlagColumn(s))
                                      .collect(Collectors.toList()));
        node.setOrderBy(new ArrayList<>());
        // Clearing the limit keeps the copy from matching CrossLimitTableCreatorStrategy, which
        // would re-enter this class.
        node.setLimit(null);

        // Detail nodes go through the detail factory and others through TableCreatorFactory;
        // either way the returned creator runs at once on the copy.
        Table table = selectorNode.isDetail() ? DetailTableCreatorFactory.create(node, baseTable).create(node, baseTable)
                : TableCreatorFactory.create(node, baseTable).create(node, baseTable);
        cte = table;
    }

    private void buildSubTable() {
        // Flag values 2 for X and 1 for Y let merge tell, by their sum, whether a row came through
        // one page or both.
        subX = buildSubTable(limit.getXGroups(), limit.getXLimit(), limit.getXOffset(), 2);
        subY = buildSubTable(limit.getYGroups(), limit.getYLimit(), limit.getYOffset(), 1);
    }

    private void filterPage() {
        // flagColumn is the last field because buildSubTable appends it after the axis keys;
        // dropping it leaves only the join keys.
        List<Field> xDimensionFields = subX.getFields().subList(0, subX.getFields().size() - 1);
        // Both joins are built whether or not an axis has groups; the branch below picks which one
        // is used.
        MultipleEntityImpl cteInnerX = new MultipleEntityImpl.Builder()
                .name("CTEInnerJoinX")
                .tables(CollectionUtils.list(cte, subX))
                .combinations(new CombinationImpl(CombineType.INNER_JOIN,
                        new ArrayList<>(), new ArrayList<>()))
                .conditions(RelationConditionHelper.and(RelationConditionHelper
                        .equalsWithNullConditions(cte, xDimensionFields, subX, xDimensionFields)))
                .build();

        List<Field> yDimensionFields = subY.getFields().subList(0, subY.getFields().size() - 1);
        MultipleEntityImpl cteInnerY = new MultipleEntityImpl.Builder()
                .name("CTEInnerJoinY")
                .tables(CollectionUtils.list(cte, subY))
                .combinations(new CombinationImpl(CombineType.INNER_JOIN,
                        new ArrayList<>(), new ArrayList<>()))
                .conditions(RelationConditionHelper.and(RelationConditionHelper
                        .equalsWithNullConditions(cte, yDimensionFields, subY, yDimensionFields)))
                .build();
        // With no groups on one axis, only the other axis limits rows, so its join alone becomes
        // the source.
        if (limit.getXGroups().isEmpty()) {
            filterPageEntity = cteInnerY;
        } else if (limit.getYGroups().isEmpty()) {
            filterPageEntity = cteInnerX;
        } else {
            // flagColumn is appended so the union exposes which page each row came through: 2 via
            // X, 1 via Y.
            List<Field> unionFields = CollectionUtils.merge(cte.getFields(),
                    CollectionUtils.list(new SimpleField("flagColumn", Type.Int)));
            // UNION ALL keeps a row that lies in both pages twice, once per flag, and merge folds
            // the two together.
            filterPageEntity = new UnionEntity.Builder()
                    .name("union")
                    .tables(cteInnerX, cteInnerY)
                    .combinations(new CombinationImpl(CombineType.UNION_ALL,
                            unionFields, unionFields))
                    .fields(unionFields)
                    .build();
        }
    }

    /**
     * Regroups the kept rows by every dimension alias, in ascending order of each.
     */
    private Table merge() {
        List<Projection> dimensions = selectorNode.getDimensions().stream()
                                                  .map(d -> BaseProjections.field(selectorNode.getGroupColumnAlias(d), d.getType(),
                                                            selectorNode.getGroupColumnAlias(d))).collect(Collectors.toList());
        List<Projection> targets = selectorNode.getSummaries().stream()
                                               .map(s -> {
                                                   // Summing flags gives 2 for a row kept only by the X
                                                   // page, 1 for a row kept only by Y, and 3 for a row
                                                   // kept by both.
                                                   if (isFlagColumn(s)) {
                                                       return BaseProjections.sum(BaseProjections.field("flagColumn",
                                                               Type.Int), selectorNode.getSummaryColumnAlias(s));
                                                   }
                                                   // MAX folds the duplicated union rows back into one
                                                   // value per group.
                                                   return BaseProjections.max(BaseProjections.field(selectorNode.getSummaryColumnAlias(s),
                                                           s.getType()), selectorNode.getSummaryColumnAlias(s), s.getType());
                                               }).collect(Collectors.toList());
        List<Group> groups = dimensions.stream().map(BaseRestrictions::groupBy).collect(Collectors.toList());
        List<Order> orderList = dimensions.stream()
                                          .map(d -> BaseRestrictions.orderBy(d, OrderType.ASC))
                                          .collect(Collectors.toList());
        return new BaseCriteriaBuilder().setTableName(selectorNode.getNodeName())
                                        .setEntity(filterPageEntity)
                                        .setProjections(CollectionUtils.merge(dimensions, targets))
                                        .setGroups(groups)
                                        .setOrders(orderList)
                                        .build();
    }

    /**
     * Flag columns are the summaries whose aggregate function is GROUPING.
     */
    private boolean isFlagColumn(AggDimension dimension) {
        return FixedAggregateFunction.GROUPING.equals(dimension.getFunction());
    }

    /**
     * Builds one axis table: the paged distinct keys of the given dimension indexes, read from cte
     * by alias, plus a constant flag column. For example, groups [0, 2, 0] become dimensions 0 and
     * 2 after distinct, followed by flagColumn.
     */
    private Table buildSubTable(List<Integer> groups, int limit, int offset, int flagValue) {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        List<Dimension> dimensions = groups.stream()
                                           .distinct()
                                           .map(i -> {
                                               // Indexes are positions in the node's dimension
                                               // list; an index outside it throws
                                               // IndexOutOfBoundsException.
                                               Dimension dimension = selectorNode.getDimensions()
                                                                                 .get(i);
                                               String fieldName = selectorNode.getGroupColumnAlias(dimension);
                                               // The new dimension reads the column cte exposes
                                               // under the original dimension's alias and keeps
                                               // that alias, so the join keys line up by name.
                                               FieldDimension fieldDimension = BaseDimensions.field(fieldName,
                                                       dimension.getType(), fieldName);
                                               node.setGroupColumnAlias(fieldDimension, fieldName);
                                               return fieldDimension;
                                           })
                                           .collect(Collectors.toList());

        ConstantDimension flagColumn = BaseDimensions.constant(flagValue, Type.Int,
                "flagColumn");
        dimensions.add(flagColumn);
        node.setGroupColumnAlias(flagColumn, flagColumn.getAlias());
        node.setDimensions(dimensions);
        // With empty filters and sub-query filters, the axis table only groups and pages the rows
        // of cte.
        node.setBaseFilters(new ArrayList<>());
        node.setSubQueryFilters(new HashMap<>());
        // Sorting ascending on every key, flag included, fixes which keys fall inside the page for
        // a given limit and offset.
        node.setOrderBy(dimensions.stream()
                                  .map(d -> new OrderImpl(d, com.solberix.selector.api.order.OrderType.ASC))
                                  .collect(Collectors.toList()));
        // This is a LimitImpl, not the CrossLimitImpl that CrossLimitTableCreatorStrategy matches.
        // A negative limit marks an axis without paging, which takes no limit.
        node.setLimit(limit < 0 ? null : new LimitImpl(limit, offset));

        // cte is the base table here, so the axis keys come from the node's result rather than the
        // original base table.
        return TableCreatorFactory.create(node, cte).create(node, cte);
    }
}
