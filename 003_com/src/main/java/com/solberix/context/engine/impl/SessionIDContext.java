/*
 * EngineContext keyed by the session ID given to the constructor. A null ID is stored as an empty
 * string, so getKey never returns null.
 */
package com.solberix.context.engine.impl;

import com.solberix.context.engine.EngineContext;

import java.util.Objects;

public class SessionIDContext implements EngineContext {
    private String key;

    public SessionIDContext(String sessionID) {
        init(sessionID);
    }

    private void init(String sessionID) {
        this.key = Objects.isNull(sessionID) ? "" : sessionID;
    }

    @Override
    public String getKey() {
        return key;
    }
}
