/*
 * Checked exception for a formula function that fails its check, with an optional message.
 */
package com.fr.script.checker.exception;

import com.fr.script.rules.FunctionRule;
import com.fr.stable.script.Node;

import java.util.List;

/**
 * 公式函数检查不通过
 */
public class FunctionCheckWrongException extends Exception {

    private static final long serialVersionUID = 1L;

    public FunctionCheckWrongException() {
        super();
    }

    public FunctionCheckWrongException(String message) {
        super(message);
    }

    public FunctionCheckWrongException(List<FunctionRule> rules, String functionName, Node node, String formula) {
        // Each rule prints through FunctionRule.toString, giving for example "Function SUM in
        // =SUM("a") matches none of [([NUMBER], ...)]: " followed by the node.
        super("Function " + functionName + " in " + formula + " matches none of " + rules + ": " + node);
    }
}
