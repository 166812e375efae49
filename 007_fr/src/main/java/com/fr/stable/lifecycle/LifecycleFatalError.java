package com.fr.stable.lifecycle;

/**
 * A failure that stops the start of the program.
 */
public class LifecycleFatalError extends Error {

    private static final long serialVersionUID = 1L;

    public LifecycleFatalError(String message) {
        super(message);
    }

    public LifecycleFatalError(String message, Throwable cause) {
        super(message, cause);
    }
}
