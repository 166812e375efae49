package com.solberix.direct.impl.tree.model.array;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.utils.data.NullUtils;

import java.util.Map;
import java.util.function.Supplier;

/**
 * A formula over other summaries of the same node: each parameter is bound to its summary's
 * value and the formula is evaluated as a number. The calculator is built on first use.
 */
public class FormulaSummary implements Summary {

    private final Map<String, Summary> paras;
    private final Supplier<ExpressionCalculator> calculatorSupplier;
    private ExpressionCalculator calculator;

    public FormulaSummary(Map<String, Summary> paras, Supplier<ExpressionCalculator> calculatorSupplier) {
        this.paras = paras;
        this.calculatorSupplier = calculatorSupplier;
    }

    @Override
    public double getSummary(int col, int pos) {
        if (calculator == null) {
            calculator = calculatorSupplier.get();
        }
        for (Map.Entry<String, Summary> entry : paras.entrySet()) {
            double value = entry.getValue().getSummary(col, pos);
            calculator.addVariable(entry.getKey(), NullUtils.isNull(value) || NullUtils.isIllegal(value) ? null : value);
        }
        Double result = calculator.eval(ResultTypes.numberD());
        return result == null ? Double.NaN : result;
    }

    @Override
    public void flush() {
        paras.values().forEach(Summary::flush);
    }
}
