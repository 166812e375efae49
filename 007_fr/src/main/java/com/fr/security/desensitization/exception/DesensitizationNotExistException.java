/*
 * Unchecked exception for a desensitization rule that does not exist, with an optional message.
 */
package com.fr.security.desensitization.exception;

/**
 * 脱敏规则不存在
 */
public class DesensitizationNotExistException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DesensitizationNotExistException() {
        super();
    }

    public DesensitizationNotExistException(String message) {
        super(message);
    }
}
