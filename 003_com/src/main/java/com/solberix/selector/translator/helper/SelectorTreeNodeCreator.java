/*
 * Holds the parts of one query level, given in the constructor. createMultiNode turns define
 * summaries into aggregate summaries, builds the node through SelectorNodeCreator, and then
 * attaches the limit, ordering, name and column aliases. The converted aggregate list stays
 * index-aligned with the original summaries, so each alias from an original summary can be placed
 * on its converted aggregate.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;

import java.util.ArrayList;
import java.util.List;

public class SelectorTreeNodeCreator {
    private List<Dimension> dimensions;
    List<Group> groups;
    private List<Dimension> summaries;
    private Limit limit;
    private List<Order> orderBy;
    private ToTableContext context;
    private String tableName;

    public SelectorTreeNodeCreator(List<Dimension> dimensions, List<Group> groups, List<Dimension> summaries, ToTableContext context, Limit limit, List<Order> orderBy, String tableName) {
        this.dimensions = dimensions;
        this.groups = groups;
        this.summaries = summaries;
        this.context = context;
        this.limit = limit;
        this.orderBy = orderBy;
        this.tableName = tableName;
    }


    /**
     * Every summary must be a DefineDimension, or the cast throws ClassCastException. Its inner
     * aggregate is used unchanged unless it wraps an aggregate formula under a function that
     * isOperator rejects; in that case it is replaced by FORMULA_AGG over that formula.
     */
    public SelectorNode createMultiNode(FilterArchitecture filterArchitecture) {
        List<AggDimension> aggSummaries = new ArrayList<>();
        for (Dimension summary : summaries) {
            DefineDimension fixed = (DefineDimension) summary;
            AggDimension agg = fixed.getAgg();
            Dimension dimension = agg.getDimension();
            if (dimension instanceof FormulaDimension && !FixedAggregateFunction.isOperator(agg.getFunction().getName())) {
                FormulaDimension formulaDimension = (FormulaDimension) dimension;
                if (formulaDimension.isAggregate()) {
                    agg = new AggDimension(formulaDimension, FixedAggregateFunction.FORMULA_AGG);
                }
            }
            aggSummaries.add(agg);
        }
        SelectorNodeImpl node = new SelectorNodeCreator(context).createNode(dimensions, groups, aggSummaries, filterArchitecture);
        node.setLimit(limit);
        node.setOrderBy(orderBy);
        node.setNodeName(tableName);
        // Only dimensions with a non-null alias get explicit group and earlier group aliases from
        // this loop.
        for (Dimension group : dimensions) {
            if (group.getAlias() != null) {
                node.setGroupColumnAlias(group, group.getAlias());
                node.setEarlierGroupColumnAlias(group, group.getAlias());
            }
        }

        // Index i pairs the two lists because the loop above adds exactly one aggregate per
        // summary, in order. The alias is keyed by the converted AggDimension, not by the original
        // summary.
        for (int i = 0; i < summaries.size(); i++) {
            AggDimension aggDimension = aggSummaries.get(i);
            Dimension dimension = summaries.get(i);
            if (dimension.getAlias() != null) {
                node.setSummaryColumnAlias(aggDimension, dimension.getAlias());
            }
        }

        return node;
    }

}
