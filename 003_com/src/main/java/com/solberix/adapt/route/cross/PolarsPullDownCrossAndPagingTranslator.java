/*
 * Extends the cross translation for the pull-down path that pages in the query itself. parse adds
 * a GROUPING aggregate over the constant 1 as an extra target after normal parsing. parseLimit
 * turns the x and y page infos into one cross limit over group column indices. parseOrders sorts
 * every non-aggregate dimension ascending.
 */
package com.solberix.adapt.route.cross;

import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.NullPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.EmptyPageInfo;
import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import com.solberix.selector.impl.limit.LimitImpl;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PolarsPullDownCrossAndPagingTranslator extends PolarsPullDownCrossTranslator {

    public PolarsPullDownCrossAndPagingTranslator(HyperCriteria criteria) {
        super(criteria);
    }

    @Override
    protected void parse() {
        super.parse();
        putGroupingSummary();
    }

    private void putGroupingSummary() {
        AggDimension aggDimension = new AggDimension(BaseDimensions.constant(1, Type.Int), FixedAggregateFunction.GROUPING);
        // The extra target is registered with the current x and y dimension counts.
        putExtraTarget(aggDimension, criteria.getXDimensions().size(), criteria.getYDimensions().size());
    }

    @Override
    protected void parseLimit() {
        // The y dimensions come first in the dimension list and the x dimensions follow them. With
        // 2 y dimensions and 5 in total, the x groups are 2, 3 and 4 and the y groups are 0 and 1.
        List<Integer> xGroups = IntStream.range(criteria.getYDimensions().size(), criteria.getDimensions().size()).boxed().collect(Collectors.toList());
        Limit xLimit = buildLimit(criteria.getProperty().getXPageInfo());
        List<Integer> yGroups = IntStream.range(0, criteria.getYDimensions().size()).boxed().collect(Collectors.toList());
        Limit yLimit = buildLimit(criteria.getProperty().getYPageInfo());
        limit = new CrossLimitImpl(xGroups, xLimit.getLimit(), xLimit.getOffset(), yGroups, yLimit.getLimit(), yLimit.getOffset());
    }

    private Limit buildLimit(PageInfo pageInfo) {
        if (pageInfo == null || pageInfo instanceof NullPageInfo || pageInfo instanceof EmptyPageInfo) {
            // Limit -1 marks an axis without paging; CrossLimitTableCreator applies no limit on it.
            return new LimitImpl(-1, 0);
        }
        if (pageInfo instanceof DefaultFirstPageInfo) {
            // A first page with page size 0 is given a limit of 1 so that at least one group is
            // fetched.
            return new LimitImpl(pageInfo.getPageSize() == 0 ? 1 : pageInfo.getPageSize(), 0);
        } else if (pageInfo instanceof GroupPageInfo) {
            GroupPageInfo groupPageInfo = (GroupPageInfo) pageInfo;
            int pageIndex = groupPageInfo.getMarker().getCurrentPageIndex();
            // The offset skips all earlier pages: page size 20 at page index 3 gives offset 60.
            return new LimitImpl(groupPageInfo.getPageSize(), groupPageInfo.getPageSize() * pageIndex);
        }
        // Any other page info type cannot be turned into a limit and fails here.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void parseOrders() {
        // The criteria's own orders are still parsed into orderMap. The query orders, however, are
        // replaced by ascending orders on each non-aggregate dimension, in dimension order.
        orderMap = parseOrder(dimensions, criteria.getOrders());
        orders = dimensions.stream()
                .filter(d -> !DimensionHelper.isAgg(d))
                .map(d -> CollectionUtils.list(new OrderImpl(d, OrderType.ASC)))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

    }
}
