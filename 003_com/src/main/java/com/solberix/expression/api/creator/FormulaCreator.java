package com.solberix.expression.api.creator;

import com.solberix.expression.impl.parse.node.FunctionNode;

/**
 * Writes a function or operator call as formula text around argument texts.
 */
public class FormulaCreator {

    private static final FormulaCreator INSTANCE = new FormulaCreator();

    private FormulaCreator() {
    }

    public static FormulaCreator getInstance() {
        return INSTANCE;
    }

    /**
     * The call of the node with the given argument texts in order. An operator is written with
     * its symbol: a unary one before its argument, a binary one between its arguments in
     * brackets. A function is written NAME(arg, ...).
     */
    public String create(FunctionNode functionNode, String... args) {
        if (functionNode.isOperator() && functionNode.getOperator() != null) {
            String symbol = functionNode.getOperator().getSymbol();
            if (args.length == 1) {
                return symbol + args[0];
            }
            return "(" + String.join(" " + symbol + " ", args) + ")";
        }
        return functionNode.getName() + "(" + String.join(", ", args) + ")";
    }
}
