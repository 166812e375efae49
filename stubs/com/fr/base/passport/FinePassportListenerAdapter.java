/*
 * Stand-in for com.fr.base.passport.FinePassportListenerAdapter of the vendor's passport sign-in client
 * (not served): a listener of passport sign-in events whose methods do nothing until overridden.
 */
package com.fr.base.passport;

public abstract class FinePassportListenerAdapter {

    /**
     * Called after an account signs in to the passport.
     */
    public void onLoginSuccess() {
    }
}
