/*
 * Static entry points that create the formula dimension parsers. The RollOut parser's constructor
 * is package-private, so callers outside this package must go through here.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.Expression;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.selector.impl.dimension.FormulaDimension;

import java.util.function.Consumer;

public class FormulaParserFactory {
    public static RollOutFormulaDimensionParser getRollOutFormulaDimensionParser(FormulaDimension formulaDimension, Expression expression) {
        return new RollOutFormulaDimensionParser(formulaDimension, expression);
    }

    /**
     * Passes the check callback to the parser as-is; the two-argument overload below supplies one
     * that does nothing.
     */
    public static SpecialFormulaDimensionParser getSpecialFormulaDimensionParser(
            FormulaDimension formulaDimension, Expression expression,
            Consumer<FunctionNode> check) {
        return new SpecialFormulaDimensionParser(formulaDimension, expression, check);
    }

    public static SpecialFormulaDimensionParser getSpecialFormulaDimensionParser(
            FormulaDimension formulaDimension,
            Expression expression,
            FormulaParserVisitor<FormulaNode> formulaParserVisitor,
            ParamDimensionSelector paramDimensionSelector) {
        return new SpecialFormulaDimensionParser(formulaDimension, expression, formulaParserVisitor, paramDimensionSelector);
    }

    /**
     * Uses a checker with an empty body, so no function node is rejected through this overload.
     */
    public static SpecialFormulaDimensionParser getSpecialFormulaDimensionParser(
            FormulaDimension formulaDimension,
            Expression expression) {
        return getSpecialFormulaDimensionParser(formulaDimension, expression, node -> {
        });
    }
}
