package com.solberix.exception;

import com.solberix.constant.Type;

/**
 * A value type is not valid where it was met.
 */
public class DSIllegalTypeException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSIllegalTypeException(Type type) {
        super("illegal type: " + type);
    }

    public DSIllegalTypeException(String msg) {
        super(msg);
    }
}
