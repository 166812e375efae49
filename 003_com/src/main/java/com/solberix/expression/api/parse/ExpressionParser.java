package com.solberix.expression.api.parse;

import com.solberix.expression.impl.parse.node.FormulaNode;

/**
 * Parses one formula into its node tree.
 */
public interface ExpressionParser {

    FormulaNode parse();
}
