/*
 * Strategy over T that also reports a breakWhileTrue flag.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.procedure.routing.Strategy;

public interface Rule<T> extends Strategy<T> {
    boolean breakWhileTrue();
}
