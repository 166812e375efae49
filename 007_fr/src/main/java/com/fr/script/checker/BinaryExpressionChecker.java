/*
 * Checks a binary expression by sending each operand to the checker registered for that operand's
 * node class, so nested expressions and function calls are validated recursively.
 */
package com.fr.script.checker;

import com.fr.parser.BinaryExpression;
import com.fr.script.checker.exception.FunctionCheckWrongException;
import com.fr.stable.script.Node;

/**
 * 二元表达式检查器
 *
 */
public class BinaryExpressionChecker extends AbstractFunctionChecker {

    @Override
    public boolean checkFunction(String rules, Node node) throws FunctionCheckWrongException {
        return checkEveryParams(rules, (BinaryExpression) node);
    }

    /**
     * 检查每个参数
     *
     * @param rules   规则
     * @param node 二元表达式
     * @return 检查结果
     * @throws FunctionCheckWrongException 函数检查错误
     */
    public static boolean checkEveryParams(String rules, BinaryExpression node)
            throws FunctionCheckWrongException {
        // Returns false at the first operand that fails. An exception thrown by a nested checker
        // propagates unchanged.
        for (int i = 0; i < node.getNodes().length; i++) {
            if (!FunctionCheckerDispatcher.getInstance().getFunctionChecker(node.getNodes()[i]).checkFunction(rules, node.getNodes()[i])) {
                return false;
            }
        }

        return true;
    }
}
