/*
 * Turns a formula node tree back into formula text by walking it with a visitor and calling
 * translate recursively for each child. Operator nodes become symbol text, other function nodes
 * become calls, and leaves become names or literals. Constants are printed by the constant helper.
 */
package com.solberix.expression.api.translator;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;

/**
 * Writes a parsed formula back as formula text. Operators are written with their symbol, binary
 * ones in brackets so the text keeps the tree's grouping; functions as NAME(arg, ...); parameters
 * by name; strings in double quotes.
 */
public class FormulaTranslator {

    private FormulaTranslator() {
    }

    public static String translate(FormulaNode formulaNode) {
        return formulaNode.accept(new FormulaNodeVisitor<String>() {
            @Override
            public String visit(FunctionNode functionNode) {
                int size = functionNode.getChildrenSize();
                // An operator node without an operator object falls through to the NAME(arg, ...)
                // form below.
                if (functionNode.isOperator() && functionNode.getOperator() != null) {
                    String symbol = functionNode.getOperator().getSymbol();
                    // A one-operand operator is written with no brackets and no space, so UMinus
                    // over the constant 2 gives "-2".
                    if (size == 1) {
                        return symbol + translate(functionNode.getChildrenNode(0));
                    }
                    // Children are joined by the symbol and the whole is wrapped, so (a + b) * c
                    // comes out as "((a + b) * c)", keeping the tree's grouping without operator
                    // precedence rules.
                    StringBuilder builder = new StringBuilder("(");
                    for (int i = 0; i < size; i++) {
                        if (i > 0) {
                            builder.append(' ').append(symbol).append(' ');
                        }
                        builder.append(translate(functionNode.getChildrenNode(i)));
                    }
                    return builder.append(')').toString();
                }
                StringBuilder builder = new StringBuilder(functionNode.getName()).append('(');
                for (int i = 0; i < size; i++) {
                    if (i > 0) {
                        builder.append(", ");
                    }
                    builder.append(translate(functionNode.getChildrenNode(i)));
                }
                return builder.append(')').toString();
            }

            @Override
            public String visit(VariableNode variableNode) {
                return variableNode.getName();
            }

            @Override
            public String visit(ConstantNode constantNode) {
                return constant(constantNode.getConstant());
            }
        });
    }

    private static String constant(Object constant) {
        if (constant == null) {
            return "null";
        }
        if (constant instanceof String) {
            // Backslashes are escaped before quotes, so a backslash added for a quote is not
            // doubled again; a"b becomes "a\"b".
            return '"' + ((String) constant).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        if (constant instanceof Double || constant instanceof Float) {
            double value = ((Number) constant).doubleValue();
            // A whole double is written as a long, so 3.0 gives "3" and 2.5 gives "2.5". The range
            // check keeps the cast from saturating. NaN fails the rint test and prints as "NaN".
            if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < Long.MAX_VALUE) {
                return String.valueOf((long) value);
            }
            return String.valueOf(value);
        }
        return String.valueOf(constant);
    }
}
