/*
 * Turns a list of sort orders into one sort call on the relation builder. Each order's projection
 * is converted to an expression with a shared converter, and added as a projected field when the
 * builder does not already list it. It is then referenced by alias as an ascending or descending
 * key. The keys keep the list's order.
 */
package com.solberix.adapt.parser.impl.converter.order;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class OrderParser implements ETLRelationParser<ParserContext> {

    List<Order> orders;

    public OrderParser(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public RelationBuilder parse(RelationBuilder pre, ParserContext context) {
        // When there are no orders, nothing is converted or projected and no sort is issued; the
        // builder comes back as it was.
        if (CollectionUtils.isNotEmpty(orders)) {
            ExpConverter expConverter = ExpConverter.createTemp(pre, context);
            List<RowExpression> orderExps = orders.stream().map(order -> {
                Projection orderProjection = order.getProjection();
                PolarsExpNode orderExpNode = expConverter.convert(orderProjection, true);
                // The check against fields() means two orders on the same expression project it
                // only once.
                if (!pre.fields().contains(orderExpNode.getExpression())) {
                    pre.addProject(orderExpNode.getExpression());
                }
                switch (order.getType()) {
                    case ASC:
                        return pre.asc(pre.field(orderExpNode.getAlias()));
                    case DESC:
                        return pre.desc(pre.field(orderExpNode.getAlias()));
                    // NO_ORDER maps to null, which the filter drops. Such an order can still add
                    // its projection but contributes no sort key; if every order is NO_ORDER, sort
                    // receives an empty list.
                    case NO_ORDER:
                        return null;
                    default:
                        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported order type: " + order.getType());
                }
            }).filter(Objects::nonNull).collect(Collectors.toList());
            pre.sort(orderExps);
        }
        return pre;
    }
}
