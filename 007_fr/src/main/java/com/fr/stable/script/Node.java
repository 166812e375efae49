package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * A node of a parsed formula.
 */
public interface Node extends Tiny {

    /**
     * Value of the node, computed with the calculator.
     */
    Object eval(CalculatorProvider calculator) throws UtilEvalError;

    /**
     * Formula text of the node.
     */
    String exString(CalculatorProvider calculator);
}
