/*
 * Chooses the two-level window creator when the dialect is not the Polars engine dialect and at
 * least one dimension holds a window dimension whose function arguments, partition or order
 * dimensions themselves contain a window dimension. match resolves the dialect through initDialect
 * on the node's context. It gathers the same inputs as DetailMultiWindowTableCreator, but only
 * asks whether any of them has a window and ORs that answer across the visited tree. process
 * ignores its argument; the returned creator builds from the node and table passed to create.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionExtractVisitor;
import com.solberix.selector.helper.visitor.WindowFunctionDimensionVisitor;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DetailMultiWindowTableCreatorStrategy implements TableCreateStrategy {

    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // The dialect test runs first, so the visitor never runs for the Polars engine dialect,
        // and anyMatch stops at the first matching dimension.
        return !DirectDialectUtils.isPolarsEngineDialect(selectorNode.getContext().initDialect(baseTable).getDialect())
                && selectorNode.getDimensions().stream()
                .anyMatch(d -> d.accept(new AbstractDimensionExtractVisitor<Boolean>() {
                    @Override
                    public Boolean visit(WindowDimension dimension) {
                        List<Dimension> dimensionList = new ArrayList<>();
                        CollectionUtils.putAllIfNotNull(
                                dimensionList,
                                dimension.getFunction().accept(new WindowFunctionDimensionVisitor())
                        );
                        CollectionUtils.putAllIfNotNull(
                                dimensionList,
                                dimension.getPartitionBy()
                        );
                        CollectionUtils.putAllIfNotNull(
                                dimensionList,
                                CollectionUtils.ensureNotNull(dimension.getOrderBy())
                                        .stream()
                                        .map(Order::getDimension)
                                        .collect(Collectors.toList())
                        );
                        // The creator's visitor returns the inputs themselves; this one only
                        // reports whether any input has a nested window.
                        return dimensionList.stream().anyMatch(DimensionHelper::hasWindowDimension);
                    }

                    @Override
                    protected Boolean getDefault() {
                        // Parts with no window dimension count as false, and merge reports true as
                        // soon as any visited part matched.
                        return false;
                    }

                    @Override
                    protected Boolean merge(Boolean T1, Boolean T2) {
                        return T1 || T2;
                    }
                }));
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                return new DetailMultiWindowTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
