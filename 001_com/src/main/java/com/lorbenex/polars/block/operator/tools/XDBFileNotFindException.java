/*
 * Unchecked exception that only wraps a cause, so callers need not declare it.
 */
package com.lorbenex.polars.block.operator.tools;

public class XDBFileNotFindException extends RuntimeException {
    public XDBFileNotFindException(Throwable throwable) {
        super(throwable);
    }
}
