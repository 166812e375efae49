package com.fr.dp.formula.polars;

import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.function.Function;

/**
 * Function translator that also keeps per-name registries: expression factories for user-defined
 * formulas and custom function classes.
 */
public abstract class AbsFunctionTranslator implements FunctionTranslator {

    /**
     * register udf formula
     * @param functionName function name
     * @param UDTFFactory function factory
     */
    public abstract void registerFormula(String functionName, Function<RowExpression [], RowExpression> UDTFFactory);
    /**
     * unregister udf formula
     * @param functionName function name
     */
    public abstract void unregisterFormula(String functionName);

    /**
     * register custom function class name for formula evaluation，
     * @param functionName function name
     * @param functionClass function class
     */
    public abstract void registerFormulaClass(String functionName, Class functionClass);


    /**
     * Lookup counterpart of registerFormula, keyed by the same function name.
     */
    public abstract Function<RowExpression[], RowExpression> getFormulaFunction(String functionName);


    /**
     * 根据函数名获取函数类
     *
     * @param functionName 公式中函数名
     * @return 函数类
     */
    public abstract Class getCustFormulaForName(String functionName);

}
