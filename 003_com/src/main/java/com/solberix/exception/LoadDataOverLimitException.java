/*
 * Table load over-limit error with a fixed localized message; it uses the same key as
 * TableLoadDataOverLimitException, so their messages match.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class LoadDataOverLimitException  extends StandardSpiderException {
    private static final String msg = InterProviderFactory.getProvider().getLocText("BI-Spider_Table_Load_Data_Over_Limit_Exception");

    public LoadDataOverLimitException(Throwable e) {
        super(msg, e);
    }

    public LoadDataOverLimitException() {
        super(msg);
    }
}
