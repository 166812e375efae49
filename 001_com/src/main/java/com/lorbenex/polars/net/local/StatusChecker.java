/*
 * Strategy that decides a client's next status; reset restarts any internal timer.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.net.Status;

public interface StatusChecker {
    Status check(Status from);

    default void reset() {

    }
}
