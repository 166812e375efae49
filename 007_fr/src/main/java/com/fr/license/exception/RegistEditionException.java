/*
 * An unchecked exception raised when the license does not cover a function point; it keeps that
 * point so handlers can tell which function was refused.
 */
package com.fr.license.exception;

import com.fr.locale.InterProviderFactory;
import com.fr.regist.FunctionPoint;

/**
 * 当前许可不支持某功能
 */
public class RegistEditionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the point is not serialized and is null after deserialization.
     */
    private final transient FunctionPoint functionPoint;

    public RegistEditionException(FunctionPoint functionPoint) {
        // The function name is localized when the exception is built, so the message uses the
        // locale in effect at that moment.
        super("The current license does not support the function "
                + InterProviderFactory.getProvider().getLocText(functionPoint.getLocaleKey())
                + " (" + functionPoint.getMarker() + ").");
        this.functionPoint = functionPoint;
    }

    public FunctionPoint getFunctionPoint() {
        return functionPoint;
    }
}
