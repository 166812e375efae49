/*
 * Checks a function call against the rules that FunctionRulesResolver returns for the function's
 * name. If at least one rule's matchAgreements accepts the argument nodes, each argument is then
 * checked through its dispatched checker. Otherwise a FunctionCheckWrongException is thrown
 * carrying the rules, the name, the node and the expression source.
 */
package com.fr.script.checker;

import com.fr.parser.FunctionCall;
import com.fr.script.checker.exception.FunctionCheckWrongException;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRulesResolver;
import com.fr.stable.script.Node;

import java.util.List;

/**
 * 函数调用检查器
 *
 */
public class FunctionCallChecker extends AbstractFunctionChecker {

    @Override
    public boolean checkFunction(String rules, Node node) throws FunctionCheckWrongException {
        FunctionCall functionCall = (FunctionCall) node;
        List<FunctionRule> rulesList = FunctionRulesResolver.getResolver().getFunctionRules(functionCall.getName());

        // anyMatch over an empty rule list is false, so a function name with no rules always ends
        // in the exception.
        if (confirmsToAnyRules(rulesList, functionCall.getArguments())) {
            return checkEveryNodes(rules, functionCall);
        } else {
            throw new FunctionCheckWrongException(rulesList, functionCall.getName(), node, rules);
        }
    }


    private static boolean confirmsToAnyRules(List<FunctionRule> rulesList, Node[] functionCallNodes) {
        return rulesList.stream().anyMatch((rule) -> rule.matchAgreements(functionCallNodes));
    }


    /**
     * 检查函数调用的每个节点参数
     *
     * @param rules        规则
     * @param functionCall 函数
     * @return 是否通过检查
     * @throws FunctionCheckWrongException 规则检查错误
     */
    public static boolean checkEveryNodes(String rules, FunctionCall functionCall) throws FunctionCheckWrongException {
        // Returns false at the first argument whose checker fails, and later arguments are not
        // checked.
        for (int i = 0; i < functionCall.getArguments().length; i++) {
            if (!FunctionCheckerDispatcher.getInstance().getFunctionChecker(functionCall.getArguments()[i]).checkFunction(rules, functionCall.getArguments()[i])) {
                return false;
            }
        }
        return true;
    }
}
