package com.solberix.impl.procedure.filter.supplier;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;

import java.util.Map;

/**
 * A formula evaluated on each row: every parameter of the formula is bound to the value its
 * supplier gives for the row, then the formula is computed. The calculator holds the bound
 * variables, so evaluations are serialised on this supplier.
 */
public class FormulaData extends AbstractDataSupplier {

    private final ExpressionCalculator calculator;
    private final Map<String, DataSupplier> parameters;
    private final Type type;

    public FormulaData(ExpressionCalculator calculator, Map<String, DataSupplier> parameters, Type type) {
        this.calculator = calculator;
        this.parameters = parameters;
        this.type = type;
    }

    @Override
    public synchronized Object getObject(DataModel dataModel, int row) {
        for (Map.Entry<String, DataSupplier> entry : parameters.entrySet()) {
            calculator.addVariable(entry.getKey(), entry.getValue().getObject(dataModel, row));
        }
        return calculator.eval(ResultTypes.object());
    }

    @Override
    public Type getDataType() {
        return type;
    }
}
