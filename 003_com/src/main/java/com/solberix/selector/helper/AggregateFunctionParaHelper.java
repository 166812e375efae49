/*
 * Reads the named parameters of an aggregate function call from a parsed FunctionNode into a map
 * keyed by parameter name. The first child is not read. Children 1 to n are matched to getParaName
 * in order and converted by a visitor, by default one that accepts only constants.
 */
package com.solberix.selector.helper;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

interface AggregateFunctionParaHelper<T> {

    String getFunctionName();

    List<String> getParaName();

    default Map<String, T> getParaMapFromFunctionNode(FunctionNode node) {
        return getParaMapFromFunctionNode(node, getDefaultFormulaVisitor());
    }

    default Map<String, T> getParaMapFromFunctionNode(FunctionNode node, FormulaNodeVisitor<T> visitor) {
        // Allows at most one leading child plus the named parameters; for PERCENTILE, with one
        // name, a node with three children throws.
        if (node.getChildrenSize() > 1 + getParaName().size()) {
            throw new IllegalArgumentException("too many arguments for aggregate function: " + getFunctionName());
        }
        // With no parameter names the shared immutable empty map is returned; a HashMap is created
        // only when the first parameter is stored.
        Map<String, T> result = Collections.emptyMap();
        for (int i = 0; i < getParaName().size(); i++) {
            FormulaNode child = node.getChildrenNode(i + 1);
            if (result.isEmpty()) {
                result = new HashMap<>();
            }
            result.put(getParaName().get(i), child.accept(visitor));
        }
        return result;
    }

    default FormulaParserVisitor<T> getDefaultFormulaVisitor() {
        return new FormulaParserVisitor<T>() {
            @Override
            public T visit(FunctionNode functionNode) {
                throw new IllegalArgumentException("invalid parameter for aggregate function");
            }

            @Override
            public T visit(ConstantNode constantNode) {
                // Unchecked cast: the constant is returned as T without a type check.
                return (T) constantNode.getConstant();
            }

            @Override
            public T visit(VariableNode variableNode) {
                throw new IllegalArgumentException("invalid parameter for aggregate function");
            }
        };
    }
}
