package com.solberix.expression.impl.polars;

import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.constant.Type;
import com.solberix.exception.EngineException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles a BI formula over typed parameters into Polars code. The formula is translated once
 * into a row expression whose variables are named by the parameter keys; subclasses generate the
 * class that evaluates it.
 *
 * @param <P> the parameters
 * @param <I> the generated calculator
 * @param <C> the generated calculator class
 */
public abstract class BasePolarsFormulaCalculator<P, I, C> {

    protected final String formula;
    /**
     * Slot of each parameter key in the fixed parameter array, in the order of the given map.
     */
    protected final Map<String, Integer> keyToIndex = new LinkedHashMap<>();
    protected final Map<String, Type> keyToType = new LinkedHashMap<>();
    protected final Object[] fixedParas;
    protected final RowExpression rowExpression;
    protected final DataType returnDataType;
    protected volatile C formulaClass;

    public BasePolarsFormulaCalculator(String formula, Map<String, P> paras) {
        this.formula = formula;
        List<P> container = new ArrayList<>();
        for (Map.Entry<String, P> entry : paras.entrySet()) {
            keyToIndex.put(entry.getKey(), container.size());
            keyToType.put(entry.getKey(), getType(entry.getValue()));
            container.add(entry.getValue());
        }
        this.fixedParas = getFixedParas(container);
        AstExpression ast = FormulaUtils.parse(Convertors.biToPolarsFormula(formula));
        this.rowExpression = new AstNodeToRowExpressionTranslator(ast, this::variable).translate();
        this.returnDataType = rowExpression.getType();
    }

    /**
     * The variable of a reference name; the parameter key may be name, $name$ or ${name}.
     */
    private RowExpression variable(String name) {
        for (String key : new String[]{name, "$" + name + "$", "${" + name + "}"}) {
            Type type = keyToType.get(key);
            if (type != null) {
                return new VariableReferenceExpression(key, Convertors.biToPolars(type));
            }
        }
        throw new EngineException("Can't find variable : " + name + " in " + formula);
    }

    /**
     * The parameters as the array the generated code reads, in slot order.
     */
    protected abstract Object[] getFixedParas(List<P> container);

    protected abstract Type getType(P para);

    public abstract I genCalculator() throws InstantiationException, IllegalAccessException;

    protected abstract C genCalculatorClass();

    public DataType getPolarsReturnType() {
        return returnDataType;
    }

    public RowExpression getRowExpression() {
        return rowExpression;
    }
}
