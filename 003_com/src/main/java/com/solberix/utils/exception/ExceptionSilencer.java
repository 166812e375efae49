/*
 * Answers whether a given throwable should be reported now or suppressed.
 */
package com.solberix.utils.exception;

public interface ExceptionSilencer {
    boolean needsFire(Throwable throwable);
}
