/*
 * Evaluates an expression over other summary values. getDouble binds each parameter name to that
 * summary's current getDouble() as a calculator variable, then evaluates the expression to a
 * number. It reads no rows itself, and traversalAccept and merge leave it unchanged, so its result
 * follows whatever the parameter summaries hold when it is read.
 */
package com.solberix.booster.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.lambda.Action0;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.utils.CastUtils;

import java.util.Map;

public class FormulaValue implements SummaryValue {
    private ExpressionCalculator calculator;
    private Map<String, SummaryValue> paras;

    public FormulaValue(ExpressionCalculator calculator) {
        this.calculator = calculator;
    }

    /**
     * Returns this so that construction and parameter setup can be chained.
     */
    public FormulaValue setParas(Map<String, SummaryValue> paras) {
        this.paras = paras;
        return this;
    }

    @Override
    public double getDouble() {
        if (paras != null) {
            for (String key : paras.keySet()) {
                double d = paras.get(key).getDouble();
                calculator.addVariable(key, d);
            }
        }
        return CastUtils.toDouble(calculator.eval(ResultTypes.numberD()));
    }

    @Override
    public void merge(SummaryValue summaryValue) {

    }

    @Override
    public void traversalAccept(ColReadService service, GroupValueIndex gvi, Action0 checkInterruptedAction) {

    }
}
