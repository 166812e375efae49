package com.fr.schedule.feature.service.exception;

/**
 * An email output of a schedule task has no receiver.
 */
public class NoEmailReceiverException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoEmailReceiverException() {
        super("No email receiver");
    }

    public NoEmailReceiverException(String message) {
        super(message);
    }
}
