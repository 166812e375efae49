/*
 * Translates a hyper criteria for one page of a pull-down, grouping only by the leading dimensions
 * that the Y expander opens. parseExpander sets showSize first; when it is below the dimension
 * count, header filters are moved into sub-query filters and header and table-calc conditions are
 * cleared before the shared parse runs. The shared parse then cuts dimensions to showSize, keeps
 * summaries by their show flag or when every level shows, builds orders through a paging sort
 * visitor and sets the limit from the Y page info. index records where each input summary lands in
 * the output.
 */
package com.solberix.adapt.route.page;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.adapt.route.utils.HyperToDirectCriteriaTranslator;
import com.solberix.adapt.route.utils.PullDownMeasureConditionVisitor;
import com.solberix.adapt.route.utils.PullDownPagingSortVisitor;
import com.solberix.adapt.route.utils.PullDownSortVisitor;
import com.solberix.adapt.route.utils.PullDownSummaryParseUtils;
import com.solberix.adapt.route.utils.SortTargetDimensionVisitor;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.NullPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.base.tuple.Pair;
import com.solberix.booster.context.EmptyPageInfo;
import com.solberix.impl.bicriteria.expander.AllExpander;
import com.solberix.impl.bicriteria.expander.NodeAllExpander;
import com.solberix.impl.bicriteria.expander.NodeExpander;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.translator.helper.HeaderFiltersToSubQueryFilterTranslator;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PullDownPagingCriteriaTranslator extends HyperToDirectCriteriaTranslator {

    /**
     * Number of leading dimensions the query groups by, between 0 and the dimension count; set by
     * parseExpander.
     */
    private int showSize;

    private int[] index;

    public PullDownPagingCriteriaTranslator(HyperCriteria criteria) {
        super(criteria);
    }

    @Override
    protected void parse() {
        // parseExpander must run first because preTreatMeasureCondition and parseDimensions both
        // read showSize.
        parseExpander();
        preTreatMeasureCondition();
        super.parse();
    }

    public int[] getIndex() {
        return index;
    }

    private void parseExpander() {
        int groupSize = criteria.getDimensions().size();
        Expander expander = criteria.getProperty().getYExpander();
        // No expander, or one that expands everything, shows every level.
        if (expander instanceof NodeAllExpander || expander instanceof AllExpander || expander == null) {
            showSize = groupSize;
        }
        if (expander instanceof NodeExpander) {
            // showSize is the index of the first level whose isExpand is not true. Example: three
            // levels with only level 0 expanded give showSize 1; all three expanded give 3.
            showSize = IntStream.range(0, groupSize).filter(i -> expander.isExpand(i) != true).findFirst().orElse(groupSize);
        }
    }

    private void preTreatMeasureCondition() {
        // Only a partial grouping needs the rewrite; with all levels shown, header filters stay
        // for the shared parse to translate.
        if (showSize < criteria.getDimensions().size()) {
            List<Condition> headerFilters = CollectionUtils.ensureNotNull(criteria.getFilterContext().getHeaderFilters()).stream()
                    .map(c -> c.accept(new PullDownMeasureConditionVisitor(criteria.getDimensions(), getContext()))).distinct().collect(Collectors.toList());
            // 将 header 过滤器转换为子查询过滤器合并到原有的子查询过滤器中
            DetailFilterArchitectureImpl filterArchitecture = new DetailFilterArchitectureImpl(new ArrayList<>(), criteria.getFilterContext().getBaseFilters(), criteria.getFilterContext().getSubQueryFilters());
            // Header filters are translated against the full dimension list here, before
            // parseDimensions shortens it.
            Map<List<Dimension>, Condition> map = new HeaderFiltersToSubQueryFilterTranslator(criteria.getDimensions(), filterArchitecture).translateAndMerge(headerFilters, criteria.getFilterContext().getSubQueryFilters());
            criteria = new HyperCriteriaBuilder(criteria)
                    .setHeaderConditions(new ArrayList<>())
                    .setTableCalConditions(new ArrayList<>())
                    .setSubQueryConditions(map)
                    .build();
        }
    }

    @Override
    protected void parseDimensions() {
        // Keeps the first showSize dimensions, so showSize 1 over [A, B, C] keeps [A].
        dimensions = CollectionUtils.copy(criteria.getDimensions()).subList(0, showSize);
    }

    @Override
    protected void parseSummaries() {
        index = new int[criteria.getSummaries().size()];
        List<Dimension> allDimensionList = criteria.getDimensions();
        AtomicInteger count = new AtomicInteger(0);
        PullDownTableCalSummaryParser parser = new PullDownTableCalSummaryParser(allDimensionList, dimensions, dimensions, getContext());
        summaries = IntStream.range(0, criteria.getSummaries().size()).mapToObj(i -> {
            HyperSummary hyperSummary = criteria.getSummaries().get(i);
            if (hyperSummary.getProperty().isShowMetric()) {
                index[i] = count.getAndIncrement();
                return parser.parseAsDefine(hyperSummary);
            } else if (showSize == criteria.getDimensions().size()) {
                index[i] = count.getAndIncrement();
                return parser.parseAsDefine(hyperSummary);
            } else {
                index[i] = -1;
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    protected Map<Dimension, List<Order>> parseOrder(List<Dimension> dimensionList, List<HyperOrder> hyperOrders) {
        // The paging visitor gets both the full dimension list and the shown one, unlike the
        // visitor in the base translator.
        PullDownSortVisitor visitor = new PullDownPagingSortVisitor(criteria.getDimensions(), dimensionList, PullDownSummaryParseUtils.getMultiCondition(criteria), getContext());
        // Of two orders targeting the same dimension, the first is kept.
        Map<Dimension, HyperOrder> map = CollectionUtils.ensureNotNull(hyperOrders).stream().collect(Collectors.toMap(o -> o.accept(new SortTargetDimensionVisitor()).orElse(null), Function.identity(), (first, second) -> first));
        // Dimensions for which DimensionHelper.isAgg holds get no entry; every other dimension
        // gets its matched order, or ascending on itself when no order targets it. dimensionList
        // must not hold one dimension twice, or the final toMap throws IllegalStateException.
        return dimensionList.stream().filter(d -> !DimensionHelper.isAgg(d)).map(d -> {
            if (map.containsKey(d)) {
                Order order = map.get(d).accept(visitor);
                // 按汇总排序时，追加当前维度升序作为次要排序
                if (order.getDimension() instanceof AggDimension) {
                    return new Pair<>(d, CollectionUtils.list(order, new OrderImpl(d, OrderType.ASC)));
                }
                return new Pair<>(d, CollectionUtils.list(order));
            } else {
                return new Pair<>(d, CollectionUtils.<Order>list(new OrderImpl(d, OrderType.ASC)));
            }
        }).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
    }

    @Override
    protected void parseLimit() {
        PageInfo pageInfo = criteria.getProperty().getYPageInfo();
        // Without paging info the limit from the criteria applies unchanged.
        if (pageInfo == null || pageInfo instanceof NullPageInfo || pageInfo instanceof EmptyPageInfo) {
            super.parseLimit();
        } else if (pageInfo instanceof DefaultFirstPageInfo) {
            // First page starts at offset 0; a page size of 0 becomes 1 so at least one row is
            // requested.
            limit = new LimitImpl(pageInfo.getPageSize() == 0 ? 1 : pageInfo.getPageSize(), 0);
        } else if (pageInfo instanceof GroupPageInfo) {
            GroupPageInfo groupPageInfo = (GroupPageInfo) pageInfo;
            int pageIndex = groupPageInfo.getMarker().getCurrentPageIndex();
            // Offset is page size times the current page index. Example: size 20 on page index 2
            // gives offset 40.
            limit = new LimitImpl(groupPageInfo.getPageSize(), groupPageInfo.getPageSize() * pageIndex);
        } else {
            // Any other page info type is rejected.
            throw new UnsupportedOperationException();
        }
    }
}
