/*
 * Carries the data for one kick-out: the affected user names, an IntelligenceRuntimeException tied
 * to it, and an optional terminal handler. It only stores and returns these values, and each one
 * can be replaced through its setter.
 */
package com.fr.decision.webservice.v10.login.kickout;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.intelligence.IntelligenceRuntimeException;

public class KickOutConfig {
    private String[] userNames;
    private IntelligenceRuntimeException exception;
    /**
     * Stays null unless the three-argument constructor or setTerminal supplies a handler.
     */
    private TerminalHandler terminal = null;

    /**
     * The varargs array is stored by reference, and a call with no names stores an empty array.
     */
    public KickOutConfig(IntelligenceRuntimeException exception, String... userNames) {
        this.userNames = userNames;
        this.exception = exception;
    }

    public KickOutConfig(IntelligenceRuntimeException exception, TerminalHandler terminal, String... userNames) {
        this.userNames = userNames;
        this.exception = exception;
        this.terminal = terminal;
    }

    public String[] getUserNames() {
        return userNames;
    }

    public void setUserNames(String[] userNames) {
        this.userNames = userNames;
    }

    public IntelligenceRuntimeException getException() {
        return exception;
    }

    public void setException(IntelligenceRuntimeException exception) {
        this.exception = exception;
    }

    public TerminalHandler getTerminal() {
        return terminal;
    }

    public void setTerminal(TerminalHandler terminal) {
        this.terminal = terminal;
    }
}
