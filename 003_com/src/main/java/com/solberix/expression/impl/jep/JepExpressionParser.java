/*
 * Builds a formula node tree from a formula string. It parses with JepFormula and then converts
 * each JEP node recursively: function nodes with their children, variables, and constants. An
 * unknown node type ends the parse with an exception.
 */
package com.solberix.expression.impl.jep;

import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.SimpleConstantNode;
import com.solberix.expression.impl.parse.node.SimpleFunctionNode;
import com.solberix.expression.impl.parse.node.SimpleVariableNode;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;

import java.util.Collection;

/**
 * Parses with JEP and turns the JEP tree into formula nodes. Variables carry the original
 * parameter names.
 */
public class JepExpressionParser implements ExpressionParser {

    private final String formula;
    private final Collection<String> paras;

    public JepExpressionParser(String formula, Collection<String> paras) {
        this.formula = formula;
        this.paras = paras;
    }

    @Override
    public FormulaNode parse() {
        // A new JepFormula is built on every parse call, so repeated calls parse the text again.
        JepFormula jepFormula = new JepFormula(formula, paras);
        return convert(jepFormula.getTopNode(), jepFormula);
    }

    private FormulaNode convert(Node node, JepFormula jepFormula) {
        if (node instanceof ASTFunNode) {
            ASTFunNode funNode = (ASTFunNode) node;
            // The operator is kept only for operator nodes; FormulaTranslator writes those with a
            // symbol and others as NAME(args).
            SimpleFunctionNode functionNode = new SimpleFunctionNode(funNode.getName(), funNode.isOperator() ? funNode.getOperator() : null);
            for (int i = 0; i < funNode.jjtGetNumChildren(); i++) {
                functionNode.addChild(convert(funNode.jjtGetChild(i), jepFormula));
            }
            return functionNode;
        }
        if (node instanceof ASTVarNode) {
            // The JEP variable name is mapped back through the same JepFormula, so the node shows
            // the caller's parameter name.
            return new SimpleVariableNode(jepFormula.toParaName(((ASTVarNode) node).getName()), null);
        }
        if (node instanceof ASTConstant) {
            Object value = ((ASTConstant) node).getValue();
            // The text is String.valueOf of the JEP value, so 2.0 gives "2.0". The value itself
            // keeps its JEP type.
            return new SimpleConstantNode(String.valueOf(value), value);
        }
        // Any other JEP node type fails the whole parse.
        throw new IllegalArgumentException("unsupported formula node: " + node);
    }
}
