package com.fr.stable.script;

/**
 * Resolves the variables and functions a formula names.
 */
public interface NameSpace {

    /**
     * Value of the variable, null when this name space does not know it.
     */
    Object getVariable(Object name, CalculatorProvider calculator);

    /**
     * The function, null when this name space does not know it.
     */
    Function getMethod(Object name, CalculatorProvider calculator);
}
