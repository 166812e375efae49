/*
 * Builds a Dimension from a parsed formula tree, choosing a strategy from the kind of the root
 * node. A constant root becomes a constant dimension. A variable root that names an entry in the
 * parameter map returns that parameter dimension itself. Any other root is rendered back to
 * formula text and wrapped as a formula dimension, aggregated when requested. The overloads fill
 * in defaults: the basic flag comes from whether the root is a function, and the alias defaults to
 * null.
 */
package com.solberix.selector.helper.formula;

import com.solberix.constant.Type;
import com.solberix.expression.api.translator.FormulaTranslator;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.AbstractFormulaNodeVisitor;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class FormulaDimensionCreator {

    /**
     * Picks the strategy and runs it at once; the lambdas from getReduceStrategy do no work until
     * reduce is called here.
     */
    public static Dimension createToReduce(FormulaNode formulaNode, Map<String, Dimension> paras, boolean aggregate, boolean basicField, Type type, String alias) {
        return getReduceStrategy(formulaNode, paras, aggregate, basicField, type, alias).reduce();
    }

    public static Dimension createToReduce(FormulaNode formulaNode, Map<String, Dimension> paras, boolean aggregate, Type type, String alias) {
        // A constant or variable root counts as basic and a function root does not, so a
        // function-call root gives false and a bare variable gives true.
        Boolean basicNode = formulaNode.accept(new FormulaNodeVisitor<Boolean>() {
            @Override
            public Boolean visit(ConstantNode constantNode) {
                return true;
            }

            @Override
            public Boolean visit(VariableNode variableNode) {
                return true;
            }

            @Override
            public Boolean visit(FunctionNode functionNode) {
                return false;
            }
        });
        return createToReduce(formulaNode, paras, aggregate, basicNode, type, alias);
    }

    public static Dimension createToReduce(FormulaNode formulaNode, Map<String, Dimension> paras, boolean aggregate, Type type) {
        return createToReduce(formulaNode, paras, aggregate, type, null);
    }

    private static Dimension getOnlyVarDimension(FormulaNode formulaNode, Map<String, Dimension> paras) {
        return formulaNode.accept(new AbstractFormulaNodeVisitor<Dimension>() {
            @Override
            public Dimension visit(VariableNode variableNode) {
                return paras.get(variableNode.getName());
            }
        });
    }

    private interface ReduceStrategy {
        Dimension reduce();
    }

    private static ReduceStrategy getReduceStrategy(FormulaNode formulaNode,
                                                    Map<String, Dimension> paras,
                                                    boolean aggregate,
                                                    boolean basic, Type type, String alias) {
        return formulaNode.accept(new FormulaNodeVisitor<ReduceStrategy>() {
            @Override
            public ReduceStrategy visit(ConstantNode constantNode) {
                return () -> BaseDimensions.constant(constantNode.getConstant(), type, alias);
            }

            @Override
            public ReduceStrategy visit(VariableNode variableNode) {
                // A variable is returned as-is only when it is found in paras; an unknown variable
                // name falls through to a formula dimension built from its text.
                if (paras.containsKey(variableNode.getName())) {
                    return () -> {
                        Dimension onlyVarDimension = getOnlyVarDimension(formulaNode, paras);
                        // A non-null alias is set on the dimension object held in paras, so the
                        // entry in the map carries the new alias as well.
                        Optional.ofNullable(alias).ifPresent(onlyVarDimension::setAlias);
                        return onlyVarDimension;
                    };
                } else {
                    return () -> getFormulaDimension(formulaNode, paras, aggregate, basic, type, alias);
                }
            }

            @Override
            public ReduceStrategy visit(FunctionNode functionNode) {
                return () -> getFormulaDimension(formulaNode, paras, aggregate, basic, type, alias);
            }
        });
    }

    @NotNull
    private static Dimension getFormulaDimension(FormulaNode formulaNode, Map<String, Dimension> paras, boolean aggregate, boolean basic, Type type, String alias) {
        // The node is rendered back to formula text. With aggregate set, the formula dimension is
        // built with its aggregate flag true and then wrapped by formulaAgg. Otherwise it is built
        // with the flag false and returned directly.
        String newFormula = FormulaTranslator.translate(formulaNode);
        if (aggregate) {
            return BaseDimensions.formulaAgg(BaseDimensions.formula(newFormula, paras, true, basic, type, alias));
        } else {
            return BaseDimensions.formula(newFormula, paras, false, basic, type, alias);
        }
    }


}
