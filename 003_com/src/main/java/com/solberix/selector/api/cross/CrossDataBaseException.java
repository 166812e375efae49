/*
 * Checked exception carrying a message and the cause of a failed cross operation.
 */
package com.solberix.selector.api.cross;

public class CrossDataBaseException extends Exception {
    public CrossDataBaseException(String message, Throwable e) {
        super(message, e);
    }

}
