/*
 * Lifecycle every server process kind follows: start, then destroy or destroyForcibly.
 */
package com.lorbenex.polars.process;

public interface ServerProcess {

    void start() throws Throwable;

    void destroy();

    void destroyForcibly();
}
