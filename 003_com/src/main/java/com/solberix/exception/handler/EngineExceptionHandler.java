package com.solberix.exception.handler;

/**
 * Turns a throwable it matches into the runtime exception the engine reports.
 */
public interface EngineExceptionHandler {

    boolean match(Throwable throwable);

    RuntimeException handle(Throwable throwable);
}
