/*
 * Defines a named, timestamped action whose execute carries out the work.
 */
package com.lorbenex.polars.core.cmd;

public interface Command {
    String getName();

    long getCreatedTime();

    void execute();
}
