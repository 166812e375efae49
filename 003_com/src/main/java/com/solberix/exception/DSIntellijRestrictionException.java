/*
 * Puts a localized text (key BI-Query_Kill_High_Memory_Load) in front of the caller's message,
 * with no separator.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class DSIntellijRestrictionException extends DSException {

    public DSIntellijRestrictionException(String errorMsg) {
        super(InterProviderFactory.getProvider().getLocText("BI-Query_Kill_High_Memory_Load") + errorMsg);
    }
}
