/*
 * Contract for error codes: a code, an English description, and a default lookup that prefers
 * localized text under the key Dec-Fdl_ plus the code. A provider that returns the key unchanged
 * counts as having no translation, so DPCommon-01 then yields "Bean factory init error.".
 */
package com.fr.dp.exception;

import com.fr.locale.InterProviderFactory;

public interface ErrorCode {

    String LOCAL_PREFIX = "Dec-Fdl_";

    String getCode();

    String getDescription();

    @Override
    String toString();

    default String getFormatErrorMessage() {
        String locText = InterProviderFactory.getProvider().getLocText(LOCAL_PREFIX + getCode());
        return (LOCAL_PREFIX + getCode()).equals(locText) ? getDescription() : locText;
    }
}
