/*
 * Carries no message; a handler for FunctionCheckWrongException catches it as well.
 */
package com.fr.script.checker.exception;

/**
 * 公式中的条件表达式检查不通过
 */
public class ConditionCheckWrongException extends FunctionCheckWrongException {

    private static final long serialVersionUID = 1L;

    public ConditionCheckWrongException() {
        super();
    }
}
