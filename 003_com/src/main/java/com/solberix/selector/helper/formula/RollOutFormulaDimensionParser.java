/*
 * Holds a formula dimension and an expression. Parse hands back the stored dimension unchanged, so
 * in FormulaNodeParseVisitor the formula is expanded afterwards, by ParamDimensionSelectVisitor.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.Expression;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FormulaDimension;

public class RollOutFormulaDimensionParser {
    private final FormulaDimension formulaDimension;
    private final Expression expression;

    RollOutFormulaDimensionParser(FormulaDimension formulaDimension, Expression expression) {
        this.formulaDimension = formulaDimension;
        this.expression = expression;
    }

    public Dimension parse() {
        return formulaDimension;
    }
}
