/*
 * Checker that returns the current status unchanged, so a holder that uses it never times out.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.net.Status;

public class EmptyChecker implements StatusChecker {
    @Override
    public Status check(Status from) {
        return from;
    }
}
