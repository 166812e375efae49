package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.UtilEvalError;
import com.fr.third.antlr.ANTLRException;

/**
 * Parses and computes formulas, with variables from its name spaces and attributes.
 */
public interface CalculatorProvider {

    void setAttribute(Object key, Object value);

    Object getAttribute(Object key);

    Object removeAttribute(Object key);

    /**
     * Sets a local variable, found before the name spaces.
     */
    void set(String name, Object value);

    Object resolveVariable(Object name);

    Function resolveMethod(Object name);

    Expression parse(String statement) throws ANTLRException;

    Object eval(String statement) throws UtilEvalError;

    Object eval(Node node) throws UtilEvalError;

    Object eval(FormulaProvider formula) throws UtilEvalError;

    Object evalValue(String statement) throws UtilEvalError;

    Object evalValue(Node node) throws UtilEvalError;

    /**
     * The formula as a statement for the given cell.
     */
    String exStatement(ColumnRow cr, String statement);
}
