package com.lorbenex.polars.block.operator.join.one2n;

/**
 * Unchecked exception for one-to-N join cases that are not supported. The message is optional.
 */
public class NotSupportOneToNException extends RuntimeException {
    /**
     * Instantiates a new Not support one to n exception.
     */
    public NotSupportOneToNException() {
    }

    /**
     * Instantiates a new Not support one to n exception.
     *
     * @param message the message
     */
    public NotSupportOneToNException(String message) {
        super(message);
    }
}
