/*
 * Compiles a formula over PolarsExpressionValue parameters into a generated
 * ExpressionFormulaInterface class. It then creates one instance of that class and evaluates it
 * with the fixed parameter array, writing each result to a Picker.
 */
package com.fr.dp.formula.polars;

import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.pick.Picker;

import java.util.List;
import java.util.Map;

class ExpressionFormulaCalculator extends BasePolarsFormulaCalculator<PolarsExpressionValue, ExpressionFormulaInterface, Class<? extends ExpressionFormulaInterface>> {


    public ExpressionFormulaCalculator(String formula, Map<String, PolarsExpressionValue> paras) {
        super(formula, paras);
        // Runs after the base constructor has already built formulaClass, so genCalculator reuses
        // that class instead of generating another.
        init(formula);
    }

    private void init(String formula) {
        try {
            this.formulaInterface = genCalculator();
        } catch (Throwable e) {
            throw new RuntimeException("Compile failed " + formula, e);
        }
    }

    @Override
    protected PolarsExpressionValue[] getFixedParas(List<PolarsExpressionValue> container) {
        return container.toArray(new PolarsExpressionValue[0]);
    }

    @Override
    public ExpressionFormulaInterface genCalculator() throws InstantiationException, IllegalAccessException {
        // Each call makes a new instance of the same generated class through its public
        // no-argument constructor.
        return (ExpressionFormulaInterface) genCalculatorClass().newInstance();
    }

    @Override
    protected Class<? extends ExpressionFormulaInterface> genCalculatorClass() {
        // The second check inside the lock makes concurrent first calls generate the class only
        // once per calculator.
        if (formulaClass == null) {
            synchronized (this) {
                if (formulaClass == null) {
                    ExpressionFormulaGenerator generator = new ExpressionFormulaGenerator(rowExpression, keyToIndex);
                    formulaClass = generator.genCalculatorClass();
                }
            }
        }
        return formulaClass;
    }

    @Override
    protected Type getType(PolarsExpressionValue polarsExpressionValue) {
        return polarsExpressionValue.getType();
    }

    /**
     * Passes the same fixedParas on every call; the generated eval copies them into its fields and
     * writes one value, or null, to picker.
     */
    public void eval(Picker picker) {
        this.formulaInterface.eval(fixedParas, picker);
    }
}
