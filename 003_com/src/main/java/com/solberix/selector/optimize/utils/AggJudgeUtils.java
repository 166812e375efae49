/*
 * Decides whether a projection computes an aggregate, which lets callers tell aggregate columns
 * apart from row-level ones. A projection visitor answers directly for aggregate, field, constant,
 * case-when and window projections, and unwraps date functions. For disaggregate formula or
 * function projections, it parses the formula and searches the function tree for an aggregate
 * call. Only the formula text is inspected; the projections bound to formula parameters are not
 * visited.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.direct.expression.impl.AggFunctionHelper;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.selector.DefineHelper;

import java.util.Map;

public class AggJudgeUtils {
    public static boolean isAgg(Projection projection) {
        return projection.accept(new ExtendProjectionVisitor<Boolean>() {
            // Window projections return false without looking inside them.
            @Override
            public Boolean visit(WindowProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(DateFunctionProjection projection) {
                // A date function is aggregate exactly when the projection it wraps is, checked
                // recursively with this same visitor.
                return projection.getProjection().accept(this);
            }

            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return true;
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return true;
            }

            // A disaggregate projection can still hold an aggregate call inside its formula, so it
            // is checked by parsing rather than answered by its type.
            @Override
            public Boolean visit(DisaggregateBasicFunctionProjection projection) {
                return isAggFormulaProjection(projection);
            }

            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                return isAggFormulaProjection(projection);
            }

            @Override
            public Boolean visit(FieldProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(ConstantProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(CaseWhenProjection projection) {
                return false;
            }
        });
    }

    /**
     * Formula projections are checked directly; anything else goes to the function check, which
     * returns false unless it is a basic function wrapping a formula projection.
     */
    public static boolean isAggFormulaProjection(Projection projection) {
        if (projection instanceof DisaggregateFormulaProjection) {
            String formula = ((DisaggregateFormulaProjection) projection).getFormula();
            return isAggFormula(formula, ((DisaggregateFormulaProjection) projection).getParas());
        } else {
            return isFunctionAggFormulaProjection(projection);
        }
    }

    /**
     * Looks only one level into a basic function: its formula is parsed only when the inner
     * projection is a formula projection, and any other inner projection yields false.
     */
    private static boolean isFunctionAggFormulaProjection(Projection projection) {
        if (projection instanceof DisaggregateBasicFunctionProjection) {
            DisaggregateProjection disaggregateProjection = ((DisaggregateBasicFunctionProjection) projection).getProjection();
            if (disaggregateProjection instanceof DisaggregateFormulaProjection) {
                String formula = ((DisaggregateFormulaProjection) disaggregateProjection).getFormula();
                return isAggFormula(formula, ((DisaggregateFormulaProjection) disaggregateProjection).getParas());
            }
        }
        return false;
    }

    private static boolean isAggFormula(String formula, Map<String, DisaggregateProjection> paras) {
        // Parameter names are passed as variable names, so they parse as VariableNode, which
        // answers false; the projections bound to them are not examined here.
        ExpressionParser parser = Expressions.parser(formula, paras.keySet());
        FormulaNode formulaNode = parser.parse();
        return formulaNode.accept(new FormulaParserVisitor<Boolean>() {
            @Override
            public Boolean visit(FunctionNode functionNode) {
                // 自定义函数不视为聚合
                if (DefineHelper.isDefine(functionNode.getName())) {
                    return false;
                }
                if (AggFunctionHelper.isAggFunction(functionNode.getName())) {
                    return true;
                } else {
                    // Non-aggregate functions are searched depth-first and stop at the first
                    // aggregate child; for example, in F(G(x)) where only G is an aggregate
                    // function, visiting F reaches G and returns true.
                    for (int i = 0; i < functionNode.getChildrenSize(); i++) {
                        if (functionNode.getChildrenNode(i).accept(this)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public Boolean visit(ConstantNode constantNode) {
                // Constants and variables are leaves with no aggregate inside, so a formula with
                // no function call is never treated as aggregate.
                return false;
            }

            @Override
            public Boolean visit(VariableNode variableNode) {
                return false;
            }
        });
    }
}
