/*
 * Checks a logical-and expression. It throws ConditionCheckWrongException unless there are exactly
 * two operands that neither all match BOOLEAN nor all match NUMBER. It then validates each operand
 * through the checker the dispatcher picks for it.
 */
package com.fr.script.checker;

import com.fr.parser.BinaryExpression;
import com.fr.script.checker.exception.ConditionCheckWrongException;
import com.fr.script.checker.exception.FunctionCheckWrongException;
import com.fr.script.rules.FunctionParameterType;
import com.fr.stable.script.Node;

import java.util.Arrays;

/**
 * 条件与表达式
 *
 */
public class ConditionalAndExpressionChecker extends BinaryExpressionChecker {

    @Override
    public boolean checkFunction(String rules, Node node) throws FunctionCheckWrongException {
        return checkEveryParams(rules, (BinaryExpression) node);
    }

    /**
     * 检查每个参数
     *
     * @param rules 规则
     * @param node  节点
     * @return 检查结果
     * @throws FunctionCheckWrongException 函数检查错误
     */
    public static boolean checkEveryParams(String rules, BinaryExpression node)
            throws FunctionCheckWrongException {
        Node[] nodes = node.getNodes();
        boolean allBooleanMatchStatus = Arrays.stream(nodes).allMatch(FunctionParameterType.BOOLEAN::isTheSameType);
        boolean allNumberMatchStatus = Arrays.stream(nodes).allMatch(FunctionParameterType.NUMBER::isTheSameType);
        // Two operands that both match BOOLEAN throw, as do two that both match NUMBER, and three
        // operands throw whatever their types. One BOOLEAN operand paired with one matching
        // neither type goes on to the loop.
        if (nodes.length != 2 || allBooleanMatchStatus || allNumberMatchStatus) {
            throw new ConditionCheckWrongException();
        }
        for (int i = 0; i < nodes.length; i++) {
            if (!FunctionCheckerDispatcher.getInstance().getFunctionChecker(nodes[i]).checkFunction(rules, nodes[i])) {
                return false;
            }
        }
        return true;
    }
}
