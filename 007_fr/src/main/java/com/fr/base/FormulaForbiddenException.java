/*
 * An unchecked exception whose message names the function that was refused during remote
 * evaluation.
 */
package com.fr.base;

/**
 * 公式中使用了被禁止远程求值的函数
 */
public class FormulaForbiddenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param functionName 被禁止的函数名
     */
    public FormulaForbiddenException(String functionName) {
        super("Function " + functionName + " is forbidden in remote evaluation");
    }
}
