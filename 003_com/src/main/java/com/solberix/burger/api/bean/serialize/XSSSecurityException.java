/*
 * An unchecked exception whose message is the localized text for MESSAGE_KEY followed by the
 * caller's detail.
 */
package com.solberix.burger.api.bean.serialize;

import com.fr.locale.InterProviderFactory;

public class XSSSecurityException extends RuntimeException {
    public XSSSecurityException(String message) {
        super(InterProviderFactory.getProvider().getLocText(MESSAGE_KEY) + message);
    }

    private static final String MESSAGE_KEY = "BI-Foundation_Error_Security_XSS";
}
