/*
 * Same structure and localized key as LoadDataOverLimitException, but a distinct type so catch
 * blocks can tell them apart.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class TableLoadDataOverLimitException  extends StandardSpiderException {
    private static final String msg = InterProviderFactory.getProvider().getLocText("BI-Spider_Table_Load_Data_Over_Limit_Exception");

    public TableLoadDataOverLimitException(Throwable e) {
        super(msg, e);
    }

    public TableLoadDataOverLimitException() {
        super(msg);
    }
}
