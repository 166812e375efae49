/*
 * Declares one visit overload per offset function, and each subclass's accept selects its own
 * overload.
 */
package com.solberix.selector.impl.window.offset;

public interface OffsetFunctionVisitor<T> {
    T visit(FirstValue firstValue);

    T visit(LastValue lastValue);

    T visit(Lag lag);

    T visit(Lead lead);

}
