/*
 * Column-count error with code 61300112; the count becomes an IllegalArgumentException cause, so
 * 600 gives a cause message of "600".
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class RowColumnLimitException extends StandardSpiderException {
    /**
     * Public for callers; the constructor does not compare the column against it.
     */
    public static final int limit_column = 500;
    private static final String msg = InterProviderFactory.getProvider().getLocText("BI-Spider_Row_Column_Exception");


    public RowColumnLimitException(int column) {
        super(61300112, msg, new IllegalArgumentException(column + ""));
        setErrorCode(61300112);
    }
}
