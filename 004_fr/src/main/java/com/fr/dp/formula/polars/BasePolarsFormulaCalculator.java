/*
 * Parses a formula string, binds each named parameter to a typed variable, and translates the
 * parse tree into a RowExpression using the translator held by PolarsFormulaManager.INSTANCE.
 * Subclasses supply the parameter array, each value's Type and the compiled class. The constructor
 * calls genCalculatorClass before any subclass field initializers run, so that hook may rely only
 * on fields set here. Parameter positions follow the map's iteration order, and keyToIndex records
 * them for generated code.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.init.PolarsFormulaManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Translate and run Formula;
 * Overrider the class to execute specific calculation
 */
public abstract class BasePolarsFormulaCalculator<P, R, C> {

    protected final P[] fixedParas;
    /**
     * Position of each parameter in fixedParas; for example, a map iterated as a then b gives a→0
     * and b→1.
     */
    protected final Map<String, Integer> keyToIndex = new HashMap<>();
    protected final RowExpression rowExpression;
    protected R formulaInterface;
    protected C formulaClass;
    protected final DataType returnDataType;

    public BasePolarsFormulaCalculator(String formula, Map<String, P> paras) {
        List<P> container = new ArrayList<>();
        LinkedHashMap<String, VariableReferenceExpression> variableMap = new LinkedHashMap<>();
        // 遍历的过程中需要自增
        int[] index = {0};
        paras.forEach((k, v) -> {
            variableMap.put(k, new VariableReferenceExpression(k, Convertors.toPolars(getType(v))));
            keyToIndex.put(k, index[0]++);
            container.add(v);
        });
        fixedParas = getFixedParas(container);
        AstExpression ast = FormulaUtils.parse(formula);
        // Variables are looked up by name in variableMap; a name that is absent from paras gets
        // null from that lookup.
        rowExpression = new AstNodeToRowExpressionTranslator(ast, variableMap::get, PolarsFormulaManager.INSTANCE.getFunctionTranslator()).translate();
        // A failure is wrapped with the formula text, so the message shows which formula did not
        // compile.
        try {
            this.formulaClass = genCalculatorClass();
        } catch (Throwable e) {
            throw new RuntimeException("Compile failed " + formula, e);
        }
        // Set only after a successful compile; this is the type that getPolarsReturnType reports.
        this.returnDataType = rowExpression.getType();
    }


    /**
     * map to array
     */
    protected abstract P[] getFixedParas(List<P> container);

    public abstract R genCalculator() throws InstantiationException, IllegalAccessException;

    protected abstract C genCalculatorClass();

    public DataType getPolarsReturnType() {
        return returnDataType;
    }

    protected abstract Type getType(P expressionValue);
}
