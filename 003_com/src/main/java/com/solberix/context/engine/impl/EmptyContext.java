/*
 * Enum singleton EngineContext whose getKey always returns the empty string.
 */
package com.solberix.context.engine.impl;

import com.solberix.context.engine.EngineContext;

public enum EmptyContext implements EngineContext {
    /**
     * singleton
     */
    INSTANCE;

    @Override
    public String getKey() {
        return "";
    }
}
