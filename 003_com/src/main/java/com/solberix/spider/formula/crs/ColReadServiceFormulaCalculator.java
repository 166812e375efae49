/*
 * Compiles a formula over ColReadService inputs into a generated class. The class is built at most
 * once per calculator, and each genCalculator call returns a fresh instance of it.
 */
package com.solberix.spider.formula.crs;

import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.expression.impl.polars.BasePolarsFormulaCalculator;
import com.solberix.mem.model.Estimator;

import java.util.List;
import java.util.Map;

class ColReadServiceFormulaCalculator extends BasePolarsFormulaCalculator<ColReadService, ColReadServiceFormulaInterface, Class<? extends ColReadServiceFormulaInterface>> {
    public ColReadServiceFormulaCalculator(String formula, Map<String, ColReadService> paras) {
        super(formula, paras);
    }

    @Override
    protected ColReadService[] getFixedParas(List<ColReadService> container) {
        return container.toArray(new ColReadService[0]);
    }

    public ColReadService[] getFixedParas() {
        return (ColReadService[]) fixedParas;
    }

    @Override
    public ColReadServiceFormulaInterface genCalculator() throws InstantiationException, IllegalAccessException {
        // newInstance runs the generated class's no-argument constructor, so every call gets a
        // separate calculator object.
        return genCalculatorClass().newInstance();
    }

    @Override
    protected Class<? extends ColReadServiceFormulaInterface> genCalculatorClass() {
        // Double-checked locking: the unsynchronized check skips the lock once a class exists, and
        // the second check stops two threads from both generating it.
        if (formulaClass == null) {
            synchronized (this) {
                if (formulaClass == null) {
                    formulaClass = new ColReadServiceFormulaGenerator(
                            rowExpression, keyToIndex, keyToType
                    ).genCalculatorClass();
                }
            }
        }
        return formulaClass;
    }

    @Override
    protected Type getType(ColReadService colReadService) {
        return colReadService.getType();
    }

    public long estimatedSize() {
        // Adds 80 bytes for a nullable return type or 16 otherwise, plus 80 more. With parameters
        // estimated at 1000, a nullable result gives 1160.
        return Estimator.estimate(fixedParas) + (returnDataType.isNullable() ? 80 : 16) + 80L;
    }
}
