/*
 * Parses one function node with a context and returns the resulting builder.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.impl.parse.node.FunctionNode;

public interface FunctionNodeParser<CONTEXT, BUILDER> {

    BUILDER parse(FunctionNode functionNode, CONTEXT context);
}
