/*
 * Turns the order-by argument of a rank window function into a list of orders and stores it on the
 * window dimension builder. The argument may be the EMPTYLIST placeholder, a single variable or
 * expression, or an array of expressions optionally paired with ASC/DESC markers. Each expression
 * becomes one or more orders. When the builder is in aggregate mode, expressions without their own
 * aggregate function are resolved to existing dimensions through WindowParserHelper; otherwise
 * they are parsed as new dimensions.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.api.helper.FunctionJudgeHelper;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.AbstractFormulaNodeVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.SpecialFormulaNodeParser;
import com.solberix.selector.helper.function.AggFunctionManager;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.utils.ListBuilder;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WindowRankParser extends WindowFunctionNodeChildrenParser {
    public static final String DESC = "DESC";
    public static final String ASC = "ASC";

    @Override
    public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context, WindowDimensionBuilder builder) {
        // The builder's aggregate flag must already be set, since it decides how each order
        // expression is resolved.
        List<Order> order = getOrderByList(functionNode.getChildrenNode(getIndex()), context, builder.isAgg());
        builder.setOrderBy(order);
    }

    private List<Order> getOrderByList(FormulaNode dimensionNode, DimensionFunctionNodeContext context, boolean agg) {
        return dimensionNode.accept(new AbstractFormulaNodeVisitor<List<Order>>() {

            @Override
            public List<Order> visit(VariableNode variableNode) {
                // The placeholder is matched ignoring case and yields an empty list; any other
                // variable becomes an ascending order.
                if ("EMPTYLIST".equalsIgnoreCase(variableNode.getName())) {
                    return new ArrayList<>();
                }
                ListBuilder<Order> builder = new ListBuilder<>();
                getOrderDimensions(variableNode, OrderType.ASC, builder, context, agg);
                return builder.build();
            }

            @Override
            public List<Order> visit(FunctionNode functionNode) {
                ListBuilder<Order> builder = new ListBuilder<>();
                if (AnalysisFunctionManager.isArray(functionNode.getName())) {
                    int childrenSize = functionNode.getChildrenSize();
                    if (childrenSize > 1) {
                        String secondParaName = functionNode.getChildrenNode(1).getName();
                        // 第二个参数是ASC、DESC时按(维度, 排序方式)成对解析
                        if (StringUtils.equalsIgnoreCase(ASC, secondParaName) || StringUtils.equalsIgnoreCase(DESC, secondParaName)) {
                            // With markers, children must come in (expression, direction) pairs:
                            // ARRAY(a, DESC, b, ASC) has four children and gives a descending then
                            // b ascending, while ARRAY(a, DESC, b) has three and is rejected.
                            if ((childrenSize % 2) == 1) {
                                throw new UnsupportedOperationException();
                            }
                            for (int i = 0; i < childrenSize; i += 2) {
                                FormulaNode childrenDimension = functionNode.getChildrenNode(i);
                                FormulaNode childrenOrderType = functionNode.getChildrenNode(i + 1);
                                OrderType orderType = getOrderType(childrenOrderType);
                                getOrderDimensions(childrenDimension, orderType, builder, context, agg);
                            }
                        } else {
                            // array(a,b,asc)，a，b，asc都默认是asc，asc一起排序
                            for (int i = 0; i < childrenSize; i++) {
                                FormulaNode childrenDimension = functionNode.getChildrenNode(i);
                                getOrderDimensions(childrenDimension, OrderType.ASC, builder, context, agg);
                            }
                        }
                        return builder.build();
                    } else if (childrenSize == 1) {
                        // A one-element array behaves like its single element sorted ascending; an
                        // array with no children gives no orders.
                        FormulaNode childrenDimension = functionNode.getChildrenNode(0);
                        getOrderDimensions(childrenDimension, OrderType.ASC, builder, context, agg);
                    }
                    return builder.build();
                } else {
                    // A non-array function is taken as one order expression, sorted ascending.
                    getOrderDimensions(functionNode, OrderType.ASC, builder, context, agg);
                    return builder.build();
                }

            }
        });
    }

    /**
     * Appends to the shared builder instead of returning a list, so one call can add several
     * orders, one per resolved dimension, all with the same direction.
     */
    private void getOrderDimensions(FormulaNode childrenDimension, OrderType orderType, ListBuilder<Order> builder, DimensionFunctionNodeContext context, boolean agg) {
        // 聚合场景下且排序节点本身不含聚合函数时，从context中查找对应的聚合维度，其他情况按普通计算维度解析
        if (agg && !FunctionJudgeHelper.create(childrenDimension).judge(AggFunctionManager.INSTANCE::isAggFunction)) {
            // Here variables resolve by alias, then field id, then parameter, and function nodes
            // by parsing, so zero, one or several orders may be added; a constant adds none.
            WindowParserHelper helper = new WindowParserHelper();
            List<Dimension> aggDimensions = helper.getAggDimensions(childrenDimension, context);
            aggDimensions.stream()
                    .map(aggDimension -> new OrderImpl(aggDimension, orderType))
                    .forEach(builder::add);
        } else {
            // Otherwise exactly one order is added for the parsed dimension.
            Dimension dimension = new SpecialFormulaNodeParser(childrenDimension, context).parse();
            builder.add(new OrderImpl(dimension, orderType));
        }
    }


    private OrderType getOrderType(FormulaNode childrenOrderType) {
        return childrenOrderType.accept(new AbstractFormulaNodeVisitor<OrderType>() {
            @Override
            public OrderType visit(ConstantNode constantNode) {
                // A null constant defaults to ascending, and only a case-insensitive DESC gives
                // descending; any other text also becomes ascending.
                String orderTypeString = Optional.ofNullable(constantNode.getConstant()).map(Object::toString).orElse(ASC);
                switch (orderTypeString.toUpperCase()) {
                    case DESC:
                        return OrderType.DESC;
                    case ASC:
                    default:
                        return OrderType.ASC;
                }
            }
        });
    }
}
