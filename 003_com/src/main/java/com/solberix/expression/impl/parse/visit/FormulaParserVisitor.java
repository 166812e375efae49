package com.solberix.expression.impl.parse.visit;

/**
 * A visitor that turns a parsed formula into another structure.
 */
public interface FormulaParserVisitor<T> extends FormulaNodeVisitor<T> {
}
