/*
 * Rewrites a formula dimension that involves aggregation, table-calculation, window or DEF logic,
 * anywhere in it or in its nested parameters, into a new dimension built by
 * FormulaDimensionCreator. Any other dimension is returned unchanged. The shared
 * ParamDimensionSelector links the steps: the visitor fills it while it walks the parsed formula
 * tree, and parse then reads the collected parameters from it.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.Expression;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.function.AggFunctionManager;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

import java.util.function.Consumer;

public class SpecialFormulaDimensionParser {
    private final FormulaDimension formulaDimension;
    private final FormulaParserVisitor<FormulaNode> formulaParserVisitor;
    private final Expression expression;
    /**
     * The same selector instance is handed to the visitor, so parse can read from it the
     * parameters gathered during the tree walk.
     */
    private final ParamDimensionSelector paramSelector;

    /**
     * Builds its own visitor whose condition getter always yields null and whose clean wrapper
     * returns the define dimension without using the clean results.
     */
    SpecialFormulaDimensionParser(FormulaDimension formulaDimension, Expression expression, Consumer<FunctionNode> check) {
        this.formulaDimension = formulaDimension;
        this.paramSelector = new ParamDimensionSelector();
        this.expression = expression;
        this.formulaParserVisitor = new SpecialFormulaNodeParserVisitor(formulaDimension.getParas(),
                new FormulaNodeContext().setExpression(expression).setConditionGetter(id -> null).setParamSelector(paramSelector)
                        .setChecker(check).setCleanWrapper((defineDimension, cleanResults) -> defineDimension));
    }

    /**
     * Takes a visitor and selector from the caller; parse reads parameter dimensions only from the
     * given selector.
     */
    SpecialFormulaDimensionParser(FormulaDimension formulaDimension, Expression expression, FormulaParserVisitor<FormulaNode> formulaParserVisitor, ParamDimensionSelector paramSelector) {
        this.formulaDimension = formulaDimension;
        this.formulaParserVisitor = formulaParserVisitor;
        this.expression = expression;
        this.paramSelector = paramSelector;
    }

    public Dimension parse() {
        // A formula with nothing special in it, or in any nested parameter, is returned as the
        // same object and is never parsed.
        if (isSpecialDimension(formulaDimension) == false) {
            return formulaDimension;
        }
        // The parameter names are passed to the parser together with the formula text, so they are
        // handled as parameters rather than as unknown identifiers.
        ExpressionParser expressionParser = Expressions.parser(formulaDimension.getFormula(), formulaDimension.getParas().keySet());
        FormulaNode parse = expressionParser.parse();
        // The visitor returns a rewritten tree, and it records the parameter dimensions it uses
        // into paramSelector as it goes.
        FormulaNode accept = parse.accept(formulaParserVisitor);
        // The rewritten node and the collected parameters replace the original formula, while the
        // aggregate flag, basic-field flag, type and alias are copied from the original dimension.
        return FormulaDimensionCreator.createToReduce(accept, paramSelector.getParams(),
                formulaDimension.isAggregate(), formulaDimension.isBasicField(), formulaDimension.getType(), formulaDimension.getAlias());
    }

    // A dimension is special when it (or any formula parameter, recursively) involves aggregation,
    // table calculation, window or DEF functions.
    private Boolean isSpecialDimension(Dimension dimension) {
        // Define, aggregate, table-calculation and window dimensions count as special. Field,
        // constant, case-when, condition and function-field dimensions do not, and they are not
        // searched further.
        Boolean temp = dimension.accept(new DimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(FormulaDimension formulaDimension) {
                // The function checks run on the formula text only. For example, if the formula
                // contains an aggregate function, the result is true and its parameters are never
                // visited.
                boolean result = AggFunctionManager.INSTANCE.hasAggFunction(formulaDimension.getFormula())
                        || AggFunctionManager.INSTANCE.hasTableCalFunction(formulaDimension.getFormula())
                        || AnalysisFunctionManager.hasWindowFunction(formulaDimension.getFormula())
                        || AnalysisFunctionManager.hasDEFFunction(formulaDimension.getFormula());
                if (result) {
                    return true;
                } else {
                    // Each parameter is checked with this same visitor, so nested formula
                    // parameters are searched to any depth. The first special one stops the loop,
                    // and a formula with no parameters yields false.
                    for (Dimension dimension : formulaDimension.getParas().values()) {
                        if (dimension.accept(this)) {
                            return true;
                        }
                    }
                    return false;
                }
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                return true;
            }
        });
        return temp;
    }
}
