package com.fr.stable.script;

/**
 * Base of name spaces; knows no variable and no function unless overridden.
 */
public abstract class AbstractNameSpace implements NameSpace {

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        return null;
    }

    @Override
    public Function getMethod(Object name, CalculatorProvider calculator) {
        return null;
    }
}
