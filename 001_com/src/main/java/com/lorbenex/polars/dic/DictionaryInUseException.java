/*
 * Checked exception that reports a dictionary being in use; every constructor just passes its
 * arguments to Exception.
 */
package com.lorbenex.polars.dic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字典正在使用中.
 **/
public class DictionaryInUseException extends Exception{

    private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryInUseException.class);

    /**
     * Without a message or cause, getMessage and getCause both return null.
     */
    public DictionaryInUseException() {
    }

    public DictionaryInUseException(String message) {
        super(message);
    }

    public DictionaryInUseException(String message, Throwable cause) {
        super(message, cause);
    }

    public DictionaryInUseException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets a caller turn off suppressed exceptions or skip stack trace capture, as Throwable's
     * four-argument constructor allows.
     */
    public DictionaryInUseException(String message,
                                    Throwable cause,
                                    boolean enableSuppression,
                                    boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
