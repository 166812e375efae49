/*
 * Parses a function node's children into a builder using a context; setIndex returns a parser,
 * which allows chaining.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.impl.parse.node.FunctionNode;

public interface FunctionNodeChildrenParser<CONTEXT, BUILDER> {

    void parse(FunctionNode functionNode, CONTEXT context, BUILDER builder);

    FunctionNodeChildrenParser<CONTEXT, BUILDER> setIndex(int index);
}
