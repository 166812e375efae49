/*
 * Excel execution failure, built either from a cause or from a ready-made message.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class ExcelExecuteException extends EngineException {

    private final static String msg = InterProviderFactory.getProvider().getLocText("BI-Spider_Exception_Excel_Execute_Error");

    public ExcelExecuteException(Throwable t) {
        // The localized text is a format pattern filled with the cause's message; the String
        // constructor's parameter shadows it and skips it entirely.
        super(String.format(msg, t.getMessage()), t);
    }

    public ExcelExecuteException(String msg) {
        super(msg);
    }
}
