/*
 * Declares the registry operations a function translator must offer on top of translating calls:
 * adding and removing formulas by name, mapping a name to a formula class, and looking either of
 * them back up.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.function.Function;

public abstract class AbsFunctionTranslator implements FunctionTranslator {

    public abstract void registerFormula(String formulaName, Function<RowExpression[], RowExpression> formulaFunction);

    public abstract void unregisterFormula(String formulaName);

    public abstract void registerFormulaClass(String formulaName, Class formulaClass);

    public abstract Function<RowExpression[], RowExpression> getFormulaFunction(String name);

    public abstract Class getCustFormulaForName(String name);
}
