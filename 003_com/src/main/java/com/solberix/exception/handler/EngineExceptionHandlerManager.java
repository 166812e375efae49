/*
 * Keeps one process-wide, ordered list of exception handlers and turns any Throwable into a
 * RuntimeException. handle asks findHandler for the first registered handler whose match accepts
 * the throwable. Without a match, runtime exceptions pass through unchanged and checked ones are
 * wrapped.
 */
package com.solberix.exception.handler;

import java.util.ArrayList;
import java.util.List;

public enum  EngineExceptionHandlerManager {
    INSTANCE;

    /**
     * Every caller of INSTANCE shares this list. Registration order decides which handler wins
     * when several match, and duplicate registrations are kept.
     */
    private final List<EngineExceptionHandler> exceptionHandlers = new ArrayList<>();

    public void register(EngineExceptionHandler exceptionHandler) {
        exceptionHandlers.add(exceptionHandler);
    }

    public RuntimeException handle(Throwable throwable) {
        EngineExceptionHandler exceptionHandler = findHandler(throwable);
        if (exceptionHandler != null) {
            return exceptionHandler.handle(throwable);
        }
        if (throwable instanceof RuntimeException) {
            return (RuntimeException) throwable;
        }
        return new RuntimeException(throwable);
    }

    public void clear() {
        exceptionHandlers.clear();
    }

    private EngineExceptionHandler findHandler(Throwable throwable) {
        for (EngineExceptionHandler handler : exceptionHandlers) {
            if (handler.match(throwable)) {
                return handler;
            }
        }
        return null;
    }
}
