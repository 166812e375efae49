package com.lorbenex.polars.space.mem;

/**
 * Unchecked exception carrying only a message; callers need not declare it.
 */
public class MemoryInsufficientException extends RuntimeException {
    public MemoryInsufficientException(String message) {
        super(message);
    }
}
