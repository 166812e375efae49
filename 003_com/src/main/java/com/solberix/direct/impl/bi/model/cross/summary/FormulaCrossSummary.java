package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.utils.data.NullUtils;

import java.util.Map;

/**
 * A formula over other summaries of the same cell: each parameter is bound to its summary's value
 * and the formula is evaluated as a number.
 */
public class FormulaCrossSummary implements CrossSummary {

    private final Map<String, CrossSummary> paras;
    private final ExpressionCalculator calculator;

    public FormulaCrossSummary(Map<String, CrossSummary> paras, ExpressionCalculator calculator) {
        this.paras = paras;
        this.calculator = calculator;
    }

    @Override
    public synchronized double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        for (Map.Entry<String, CrossSummary> entry : paras.entrySet()) {
            double value = entry.getValue().getSummary(xColumn, xPos, yColumn, yPos);
            calculator.addVariable(entry.getKey(), NullUtils.isNull(value) || NullUtils.isIllegal(value) ? null : value);
        }
        Double result = calculator.eval(ResultTypes.numberD());
        return result == null ? Double.NaN : result;
    }

    @Override
    public void flush() {
        paras.values().forEach(CrossSummary::flush);
    }
}
