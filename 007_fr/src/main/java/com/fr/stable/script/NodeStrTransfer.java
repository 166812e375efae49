package com.fr.stable.script;

/**
 * Writes a function call of a formula back as text.
 */
public interface NodeStrTransfer {

    /**
     * Text of the call of the function with its argument nodes.
     */
    String exString(String functionName, Node[] sons, CalculatorProvider calculator);
}
