/*
 * A singleton registry that maps engine failures to the exceptions callers should throw. Handlers
 * are tried in registration order and the first whose match accepts the throwable converts it; an
 * unmatched RuntimeException is returned unchanged and any other throwable is wrapped in a new
 * RuntimeException.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.handler.EngineExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public enum PolarsEngineExceptionHandlerManager {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * Registration order decides priority when several handlers match the same throwable.
     */
    private List<EngineExceptionHandler> exceptionHandlers = new ArrayList<>();

    public void register(EngineExceptionHandler exceptionHandler) {
        // The same handler may be added more than once; each call adds another entry.
        exceptionHandlers.add(exceptionHandler);
    }

    public RuntimeException handle(Throwable throwable) {
        EngineExceptionHandler exceptionHandler = findHandler(throwable);

        if (exceptionHandler != null) {
            return exceptionHandler.handle(throwable);
        } else {
            if (throwable instanceof RuntimeException) {
                return (RuntimeException) throwable;
            }
            return new RuntimeException(throwable);
        }
    }

    public void clear() {
        exceptionHandlers.clear();
    }

    private EngineExceptionHandler findHandler(Throwable throwable) {
        for (EngineExceptionHandler exceptionHandler : exceptionHandlers) {
            if (exceptionHandler.match(throwable)) {
                return exceptionHandler;
            }
        }
        return null;
    }
}
