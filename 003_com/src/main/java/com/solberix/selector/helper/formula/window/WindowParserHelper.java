/*
 * Works out, during window-function parsing, which dimensions a formula node stands for and
 * whether the node counts as an aggregate. Both methods walk the parsed formula tree with a
 * visitor. getAggDimensions turns function nodes into parsed dimensions and resolves variable
 * nodes against the context's available window dimensions and parameters. isAggFormulaNode
 * searches the tree for aggregate functions or for parameters bound to aggregate dimensions.
 * Neither method keeps state between calls; everything comes from the context or the parameter map
 * passed in.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.SpecialFormulaNodeParser;
import com.solberix.selector.helper.function.AggFunctionManager;
import com.solberix.selector.impl.dimension.AvailableWindowDimension;
import com.fr.stable.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class WindowParserHelper {
    public List<Dimension> getAggDimensions(FormulaNode dimensionNode, DimensionFunctionNodeContext context) {
        return dimensionNode.accept(new FormulaParserVisitor<List<Dimension>>() {

            @Override
            public List<Dimension> visit(FunctionNode functionNode) {
                // A function node yields exactly one dimension, built by the special formula
                // parser against the same context.
                Dimension dimension = new SpecialFormulaNodeParser(functionNode, context).parse();
                return Collections.singletonList(dimension);
            }

            @Override
            public List<Dimension> visit(ConstantNode constantNode) {
                return Collections.emptyList();
            }

            @Override
            public List<Dimension> visit(VariableNode variableNode) {
                // The key-to-id map gives the field id used by the second lookup; it is read up
                // front even when the alias lookup succeeds.
                String fieldId = context.getKeyIdMap().get(variableNode.getName());
                // 首先根据别名找维度
                List<Dimension> dimensions = context.getFieldSourceDimensions().stream()
                        .filter(availableDimension -> isDefDimension(variableNode, availableDimension))
                        .map(AvailableWindowDimension::getDimension)
                        .collect(Collectors.toList());
                // 根据分析Id找维度
                if (dimensions.isEmpty()) {
                    // Runs only when no alias matched; every available dimension whose id equals
                    // the field id is kept, so the result may hold more than one entry.
                    dimensions = context.getFieldSourceDimensions().stream()
                            .filter(availableDimension -> isAnalysisDimension(availableDimension, fieldId))
                            .map(AvailableWindowDimension::getDimension)
                            .collect(Collectors.toList());
                }
                // 都找不到时使用参数中的维度
                if (dimensions.isEmpty()) {
                    // As a last resort the parameter dimension itself is returned, giving a
                    // one-element list.
                    Dimension dimension = context.getParams().get(variableNode.getName());
                    dimensions.add(dimension);
                }
                return dimensions;
            }

            private boolean isDefDimension(VariableNode variableNode, AvailableWindowDimension availableDimension) {
                // Matches when the alias of the parameter bound to the variable's name equals the
                // available dimension's id.
                return StringUtils.equals(context.getParams().get(variableNode.getName()).getAlias(), availableDimension.getId());
            }

            private boolean isAnalysisDimension(AvailableWindowDimension availableDimension, String fieldId) {
                return StringUtils.equals(availableDimension.getId(), fieldId);
            }

        });
    }

    // 是否是聚合维度（公式），外部解析不会区分是否是聚合函数，所以要自行读出来
    public boolean isAggFormulaNode(FormulaNode dimensionNode, DimensionFunctionNodeContext context) {
        // Delegates with the context's parameter map, which is where variable names are resolved
        // to dimensions.
        return isAggFormulaNode(dimensionNode, context.getParams());
    }

    public boolean isAggFormulaNode(FormulaNode dimensionNode, Map<String, Dimension> params) {
        return dimensionNode.accept(new FormulaParserVisitor<Boolean>() {
            @Override
            public Boolean visit(FunctionNode functionNode) {
                // An array is judged only by its first child, so ARRAY(SUM(x), y) is aggregate
                // while ARRAY(y, SUM(x)) depends on y alone; an array with no children is not
                // aggregate.
                if (AnalysisFunctionManager.isArray(functionNode.getName())) {
                    if (functionNode.getChildrenSize() > 0) {
                        return functionNode.getChildrenNode(0).accept(this);
                    }
                    return false;
                }
                if (AggFunctionManager.INSTANCE.isAggFunction(functionNode.getName())) {
                    return true;
                }
                // A define function stops the search and reports false without looking at its
                // arguments, even if they hold aggregates.
                if (DefineHelper.isDefine(functionNode.getName())) {
                    return false;
                }
                // Window functions, like arrays, are judged by their first argument only.
                if (AnalysisFunctionManager.isWindowFunction(functionNode.getName())) {
                    if (functionNode.getChildrenSize() > 0) {
                        return functionNode.getChildrenNode(0).accept(this);
                    }
                    return false;
                }
                // Any other function is aggregate when at least one child is, checked left to
                // right and stopping at the first match.
                return IntStream.range(0, functionNode.getChildrenSize()).mapToObj(functionNode::getChildrenNode).anyMatch((node) -> node.accept(this));
            }

            @Override
            public Boolean visit(ConstantNode constantNode) {
                return false;
            }

            @Override
            public Boolean visit(VariableNode variableNode) {
                // The EMPTYLIST placeholder, matched case-sensitively here, never counts as
                // aggregate.
                if ("EMPTYLIST".equals(variableNode.getName())) {
                    return false;
                }
                // Other variables are looked up in the parameter map and judged by the dimension
                // they are bound to.
                Dimension dimension = params.get(variableNode.getName());
                return DimensionHelper.isAggFormula(dimension);
            }
        });
    }
}
