/*
 * Rewrites formula trees like SpecialFormulaNodeParserVisitor, except that parameter variables
 * register their dimension exactly as given, without the normalising pass that re-parses nested
 * formula dimensions.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.selector.api.dimension.Dimension;

import java.util.Map;

public class SpecialFormulaNodeSimpleParserVisitor extends SpecialFormulaNodeParserVisitor{

    public SpecialFormulaNodeSimpleParserVisitor(Map<String, Dimension> param, FormulaNodeContext paramSelector) {
        super(param, paramSelector);
    }

    @Override
    public FormulaNode visit(VariableNode variableNode) {
        // Names not found in the parameter map are kept as they are; known names become the key
        // returned by the selector.
        Dimension dimension = param.get(variableNode.getName());
        if (dimension != null) {
            String add = selector.add(dimension);
            return new SimpleVariableNode(add, variableNode.getValue());
        } else {
            return new SimpleVariableNode(variableNode.getName(), variableNode.getValue());
        }
    }
}
