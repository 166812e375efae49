/*
 * Unchecked exception for a desensitization rule that duplicates an existing one, with an optional
 * message.
 */
package com.fr.security.desensitization.exception;

/**
 * 脱敏规则重复
 */
public class DuplicateDesensitizationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicateDesensitizationException() {
        super();
    }

    public DuplicateDesensitizationException(String message) {
        super(message);
    }
}
