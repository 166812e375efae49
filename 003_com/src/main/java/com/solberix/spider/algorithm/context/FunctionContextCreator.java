/*
 * Turns a BaseCriteria into a FunctionContext by running adapt steps in a chain. Each step
 * translates one clause into a context part and stores it in a shared builder, and create then
 * builds the context. createQuery runs every step. createReduceQuery skips where and cost, and its
 * group filters select all rows. A step that finds nothing to translate (no orders, no limit, no
 * aggregates and no groups) leaves its part null.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.algorithm.function.MemoryController;
import com.solberix.spider.filter.FilterFactory;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.BaseCriteriaUtils;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class FunctionContextCreator {

    private final BaseCriteria baseCriteria;
    private final ServiceResource resource;
    private final SpiderExecContext spiderExecContext;
    private final DefaultFunctionContextBuilder builder;

    private FunctionContextCreator(BaseCriteria baseCriteria,
                                   ServiceResource resource,
                                   SpiderExecContext spiderExecContext) {
        this.baseCriteria = baseCriteria;
        this.resource = resource;
        this.spiderExecContext = spiderExecContext;
        this.builder = new DefaultFunctionContextBuilder();
    }

    /**
     * Each adapt step writes a different builder field and none of them reads the builder, so
     * their order does not change the result; only create has to come last.
     */
    public static FunctionContext createQuery(BaseCriteria baseCriteria,
                                              ServiceResource resource,
                                              SpiderExecContext spiderExecContext) {
        return new FunctionContextCreator(baseCriteria, resource, spiderExecContext)
                .adaptSelect()
                .adaptWhere()
                .adaptGroup()
                .adaptOrder()
                .adaptLimit()
                .adaptJobContext()
                .adaptRestriction()
                .adaptMultiThreading()
                .adaptCost()
                .create();
    }
    /**
     * 值的构建不需要过滤 不需要group filter 也不需要去组装 where
     */
    public static FunctionContext createReduceQuery(BaseCriteria baseCriteria,
                                                    ServiceResource resource,
                                                    SpiderExecContext spiderExecContext) {
        // Because adaptWhere and adaptCost are skipped, the resulting context has a null where and
        // a null cost.
        return new FunctionContextCreator(baseCriteria, resource, spiderExecContext)
                .adaptSelect()
                .adaptReduceGroup()
                .adaptOrder()
                .adaptLimit()
                .adaptJobContext()
                .adaptRestriction()
                .adaptMultiThreading()
                .create();
    }


    /**
     * Creates one read service per projection, kept in projection order. This means Select index i
     * and the positions stored in Group both refer to projection i.
     */
    private FunctionContextCreator adaptSelect() {
        List<ColReadService> services = new ArrayList<>();
        baseCriteria.getProjections()
                .forEach(projection -> services.add(resource.readOrGet(projection)));
        builder.withSelect(new Select(services.toArray(new ColReadService[0])));
        return this;
    }

    private FunctionContextCreator adaptWhere() {

        // Both filters are wrapped in suppliers, so no filtering runs while the context is
        // created; each filter is built only when its supplier is called.
        builder.withWhere(new Where(
                () -> FilterFactory.hungryFilter(baseCriteria.getConditions(), resource, spiderExecContext),
                () -> FilterFactory.lazyFilter(baseCriteria.getConditions(), resource)
        ));

        return this;
    }

    private FunctionContextCreator adaptGroup() {
        return adaptGroupWithFilter(this::summaryFilter, spiderExecContext);
    }

    /**
     * Builds the row filter for one aggregate's own condition by passing it to FilterFactory as a
     * one-element condition list.
     */
    private GroupValueIndex summaryFilter(Condition condition) {
        return FilterFactory.hungryFilterWithoutMark(
                Collections.singletonList(condition),
                resource,
                spiderExecContext
        );
    }

    /**
     * In reduce mode, every aggregate gets a full index covering all rows of the mark, and any
     * condition on the aggregate is ignored.
     */
    private FunctionContextCreator adaptReduceGroup() {
        return adaptGroupWithFilter(
                condition -> GVIFactory.createFull(resource.readOrGetMark().getRowCount()),
                spiderExecContext
        );
    }

    /**
     * Sorts projections by position. Aggregate basic-function projections go to summaryList, each
     * with its operation and one filter; everything else goes to groupList. operations and
     * aggFilters stay aligned with summaryList, so entry k in each describes the same aggregate.
     * For example, projections [region, SUM(sales), COUNT(id)] give groupList [0] and summaryList
     * [1, 2].
     */
    private FunctionContextCreator adaptGroupWithFilter(Function<Condition, GroupValueIndex> filterFunction,
                                                        SpiderExecContext spiderExecContext) {
        IntList summaryList = new IntList();
        IntList groupList = new IntList();
        List<AggregateBasicFunctionProjection> operations = new ArrayList<>();
        List<GroupValueIndex> aggFilters = new ArrayList<>();

        for (int index = 0; index < baseCriteria.getProjections().size(); index++) {
            Projection p = baseCriteria.getProjections().get(index);
            if (VisitorUtils.isAggregateBasicFunctionProjection(p)) {
                AggregateBasicFunctionProjection summary = (AggregateBasicFunctionProjection) p;
                summaryList.add(index);
                operations.add(summary);
                if (summary.getCondition() != null) {
                    aggFilters.add(filterFunction.apply(summary.getCondition()));
                } else {
                    // An aggregate with no condition gets a full index over every row. This way
                    // every summary has a filter and the three lists keep the same length.
                    aggFilters.add(GVIFactory.createFull(resource.readOrGetMark().getRowCount()));
                }
            } else {
                groupList.add(index);
            }
        }

        // groupList is built from the non-aggregate projections, not from getGroups. getGroups
        // only decides whether a Group is built when there are no aggregates. If both are empty,
        // group stays null.
        if (summaryList.size() == 0) {
            if (EmptyUtils.isEmpty(baseCriteria.getGroups())) {
                return this;
            }
        }
        builder.withGroup(new Group(
                groupList,
                summaryList,
                operations,
                aggFilters,
                spiderExecContext,
                resource
        ));

        return this;
    }

    private FunctionContextCreator adaptOrder() {
        if (EmptyUtils.isEmpty(baseCriteria.getOrders())) {
            return this;
        }
        // Each order maps its projection to a column index and records ascending when the type is
        // ASC. Any other type is stored as false.
        int[] orderCols = new int[baseCriteria.getOrders().size()];
        boolean[] isAsc = new boolean[baseCriteria.getOrders().size()];
        int cursor = 0;
        for (com.solberix.api.criterion.order.Order o : baseCriteria.getOrders()) {
            int index = BaseCriteriaUtils.index(o.getProjection(), baseCriteria);
            orderCols[cursor] = index;
            isAsc[cursor] = o.getType() == OrderType.ASC;
            cursor++;
        }
        builder.withOrder(new Order(orderCols, isAsc));
        return this;
    }

    private FunctionContextCreator adaptLimit() {
        // When no limit is given, the context's limit stays null.
        if (baseCriteria.getLimit() == null) {
            return this;
        }
        builder.withLimit(new Limit(baseCriteria.getLimit().getLimit(), baseCriteria.getLimit().getOffset()));
        return this;
    }

    /**
     * Each context gets a fresh Restrictions and MemoryController. The row restriction and the
     * summary memory restriction are references shared with the exec context.
     */
    private FunctionContextCreator adaptRestriction() {
        Restrictions restrictions = new Restrictions();
        restrictions.setRestriction(spiderExecContext.getRestriction());
        restrictions.setMemoryRestriction(spiderExecContext.getMemoryRestriction());
        restrictions.setMemoryController(new MemoryController());
        builder.withRestriction(restrictions);
        return this;
    }

    /**
     * The exec context itself serves as the task context, so closing the function context closes
     * it as well.
     */
    private FunctionContextCreator adaptJobContext() {
        builder.withJobContext(spiderExecContext);
        return this;
    }

    private FunctionContextCreator adaptMultiThreading() {
        builder.withMultiThreading(spiderExecContext.isMultiThreading());
        return this;
    }

    private FunctionContextCreator adaptCost() {
        builder.withCost(spiderExecContext.getCost());
        return this;
    }

    private FunctionContext create() {
        return builder.build();
    }

}
