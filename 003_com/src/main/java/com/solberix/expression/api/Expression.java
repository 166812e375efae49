package com.solberix.expression.api;

import com.solberix.constant.Type;
import com.solberix.expression.impl.parse.node.FormulaNode;

import java.util.Map;

/**
 * A formula dialect: works out the type a parsed formula produces.
 */
public interface Expression {

    /**
     * The type the formula node produces, given the types of its parameters by name.
     */
    Type resultType0(FormulaNode formulaNode, Map<String, Type> typeMap);
}
