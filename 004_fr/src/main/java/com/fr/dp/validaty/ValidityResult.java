/*
 * Value object pairing a pass/fail flag with a message, created through static factories because
 * the constructor is private. Equality and hashing cover both fields, so two results match only
 * when flag and message are both equal.
 */
package com.fr.dp.validaty;

import com.fr.locale.InterProviderFactory;
import com.fr.stable.AssistUtils;

public class ValidityResult {
    private boolean valid;
    private String message;

    private ValidityResult(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static ValidityResult of(boolean valid, String message) {
        return new ValidityResult(valid, message);
    }

    public static ValidityResult ofFalse(String message) {
        return new ValidityResult(false, message);
    }

    /**
     * The code is resolved through the locale provider at creation time, and the resulting text is
     * stored rather than the code.
     */
    public static ValidityResult ofFalseLocal(String localCode) {
        return new ValidityResult(false, InterProviderFactory.getProvider().getLocText(localCode));
    }

    /**
     * Uses an empty message rather than null, so of(true) equals of(true, "") but not of(true,
     * null).
     */
    public static ValidityResult of(boolean valid) {
        return new ValidityResult(valid, "");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValidityResult &&
                AssistUtils.equals(valid, ((ValidityResult) o).valid) &&
                AssistUtils.equals(message, ((ValidityResult) o).message);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(valid, message);
    }
}
