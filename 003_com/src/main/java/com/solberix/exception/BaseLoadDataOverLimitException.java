/*
 * Signals a base-table load over a limit, always with one localized message that is looked up
 * once.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class BaseLoadDataOverLimitException  extends StandardSpiderException {
    /**
     * Resolved once at class initialization and then shared by both constructors.
     */
    private static final String msg = InterProviderFactory.getProvider().getLocText("BI-Spider_Base_Table_Load_Data_Over_Limit_Exception");

    public BaseLoadDataOverLimitException(Throwable e) {
        super(msg, e);
    }

    public BaseLoadDataOverLimitException() {
        super(msg);
    }
}
