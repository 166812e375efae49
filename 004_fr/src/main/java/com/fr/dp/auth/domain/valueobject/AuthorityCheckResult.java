/*
 * Immutable outcome of an authority check: an accept flag plus a message. Every factory method
 * except reject(String) fills in an empty message, so only that method attaches text.
 */
package com.fr.dp.auth.domain.valueobject;

public class AuthorityCheckResult {

    private final boolean accept;
    private final String errorMessage;

    public AuthorityCheckResult(boolean accept, String errorMessage) {
        this.accept = accept;
        this.errorMessage = errorMessage;
    }

    public boolean isAccept() {
        return accept;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Maps a boolean straight to accept or reject, with no message.
     */
    public static AuthorityCheckResult result(boolean accept) {
        return new AuthorityCheckResult(accept, "");
    }

    public static AuthorityCheckResult reject() {
        return new AuthorityCheckResult(false, "");
    }

    public static AuthorityCheckResult reject(String errorMessage) {
        return new AuthorityCheckResult(false, errorMessage);
    }

    public static AuthorityCheckResult accept() {
        return new AuthorityCheckResult(true, "");
    }

}
