/*
 * Localized exception for a cycle, identified by its name, with an optional local name that
 * toLocaleVal returns for every locale.
 */
package com.fr.stable;

import com.fr.intelligence.Context;
import com.fr.intelligence.IntelligenceLocalizedException;

import java.util.Locale;

public class DeathCycleException extends IntelligenceLocalizedException {
    private String localVal;

    public DeathCycleException() {
    }

    public DeathCycleException(String message) {
        super(message);
    }

    public DeathCycleException(Context context, String cycleName) {
        super(context, cycleName, "");
    }

    public DeathCycleException(Context context, String cycleName, String localName) {
        super(context, cycleName, "");
        this.localVal = localName;
    }

    @Override
    public String toLocaleVal(Locale locale) {
        // Ignores the locale and returns the local name, which is null unless the three-argument
        // constructor set it.
        return localVal;
    }

    public String errorCode() {
        // Every instance returns the same code, whichever constructor built it.
        return "11300003";
    }
}
