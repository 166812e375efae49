/*
 * Evaluates one formula against named variables by building its compiled form once and reusing it
 * for every evaluation. The constructor creates one value holder per declared variable, hands that
 * map to ExpressionFormulaCalculator, and builds a result picker from the compiled return type.
 * Callers set values with addVariable and then call eval, which runs the formula into the picker
 * and converts the picked object through the requested result type.
 */
package com.fr.dp.formula.polars;

import com.solberix.constant.Constants;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultType;
import com.solberix.utils.data.NullUtils;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.pick.Picker;
import com.fr.dp.formula.polars.pick.Pickers;

import java.util.HashMap;
import java.util.Map;

public class PolarsExpressionCalculator implements ExpressionCalculator {

    protected final String formula;
    protected final Map<String, PolarsExpressionValue> valueMap;

    private final ExpressionFormulaCalculator formulaCompiler;
    private final Picker picker;

    public PolarsExpressionCalculator(String formula, Map<String, Type> variableType) {
        this.formula = formula;
        this.valueMap = new HashMap<>();
        // Each declared variable starts with a null value and its declared type; addVariable later
        // replaces only the value inside this same holder, never the holder itself.
        variableType.forEach((k, v) -> valueMap.put(k, new PolarsExpressionValue(null, v)));
        this.formulaCompiler = new ExpressionFormulaCalculator(formula, valueMap);
        this.picker = Pickers.createFrom(this.formulaCompiler.getPolarsReturnType()); // expression编译器类型转换
    }


    @Override
    public ExpressionCalculator addVariable(String variable, Object variableValue) {
        PolarsExpressionValue value = valueMap.get(variable);
        // Values that NullUtils counts as null are stored as a real null, so the holder's isNull
        // reports them. The variable must have been declared in the constructor's type map.
        value.setValue(NullUtils.isValueNull(variableValue) ? null : variableValue);
        return this;
    }

    @Override
    public <R> R eval(ResultType<R> resultType) {
        try {
            formulaCompiler.eval(picker);
            return (R) ((ResultType) resultType).translate(picker.getObject());
        } catch (Exception e) {
            // Any exception from evaluating or picking is not rethrown; the caller instead gets
            // Constants.Null.OBJECT passed through the same result type.
            return (R) ((ResultType) resultType).translate(Constants.Null.OBJECT);
        }
    }
}
