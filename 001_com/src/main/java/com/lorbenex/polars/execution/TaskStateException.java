package com.lorbenex.polars.execution;

/**
 * A task cannot make the asked state change from the state it is in.
 */
public class TaskStateException extends Exception {

    public TaskStateException(String message) {
        super(message);
    }
}
