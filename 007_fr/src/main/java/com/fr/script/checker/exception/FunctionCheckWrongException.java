package com.fr.script.checker.exception;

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
}
