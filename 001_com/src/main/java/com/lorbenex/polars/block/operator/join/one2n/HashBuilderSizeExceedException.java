package com.lorbenex.polars.block.operator.join.one2n;

/**
 * Thrown when a hash lookup source builder exceeds its size.
 */
public class HashBuilderSizeExceedException extends RuntimeException {
    /**
     * Instantiates a new Hash builder size exceed exception.
     */
    public HashBuilderSizeExceedException() {
    }

    /**
     * Instantiates a new Hash builder size exceed exception.
     *
     * @param message the message
     */
    public HashBuilderSizeExceedException(String message) {
        // Only a message can be attached; there is no constructor that keeps a cause.
        super(message);
    }
}
