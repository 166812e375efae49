package com.solberix.expression.api.helper;

import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaNodeVisitor;

import java.util.function.Predicate;

/**
 * Asks questions about the function calls of a parsed formula.
 */
public class FunctionJudgeHelper {

    private final FormulaNode formulaNode;

    private FunctionJudgeHelper(FormulaNode formulaNode) {
        this.formulaNode = formulaNode;
    }

    public static FunctionJudgeHelper create(FormulaNode formulaNode) {
        return new FunctionJudgeHelper(formulaNode);
    }

    /**
     * Whether the name of some function or operator call in the formula, at any depth, passes the
     * test. The search stops at the first that does.
     */
    public boolean judge(Predicate<String> functionNamePredicate) {
        return formulaNode.accept(new FormulaNodeVisitor<Boolean>() {
            @Override
            public Boolean visit(FunctionNode functionNode) {
                if (functionNamePredicate.test(functionNode.getName())) {
                    return true;
                }
                for (int i = 0; i < functionNode.getChildrenSize(); i++) {
                    if (functionNode.getChildrenNode(i).accept(this)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public Boolean visit(VariableNode variableNode) {
                return false;
            }

            @Override
            public Boolean visit(ConstantNode constantNode) {
                return false;
            }
        });
    }
}
