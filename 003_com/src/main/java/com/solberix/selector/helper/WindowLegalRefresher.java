package com.solberix.selector.helper;

import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Makes the window dimensions of a criteria legal for its grouping: a window may only be
 * partitioned by dimensions the criteria groups by, so partition members that are not groups
 * (alias ignored) are dropped, and the ones kept are replaced by the group itself.
 */
public class WindowLegalRefresher extends AbstractDimensionRefreshCriteriaTranslator {

    private final AbstractDimensionUpdateVisitor visitor = new AbstractDimensionUpdateVisitor() {
        @Override
        public Dimension visit(WindowDimension dimension) {
            WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(
                    dimension.getFunction(), this::acceptThis);
            List<Order> orderList = dimension.getOrderBy() == null ? null :
                    dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
            List<Dimension> partitionBy = dimension.getPartitionBy() == null ? null :
                    dimension.getPartitionBy().stream()
                            .map(this::acceptThis)
                            .map(d -> DimensionUtils.findDimensionWithoutAlias(CollectionUtils.ensureNotNull(criteria.getDimensions()), d))
                            .filter(d -> d != null)
                            .collect(Collectors.toList());
            return BaseDimensions.window(function, partitionBy, orderList,
                    dimension.getFrame(), dimension.isDetail(),
                    dimension.getType(), dimension.getAlias());
        }
    };

    public WindowLegalRefresher(DirectCriteria directCriteria) {
        super(directCriteria);
    }

    @Override
    protected Dimension updateDimension(Dimension dimension) {
        return dimension.accept(visitor);
    }
}
