/*
 * A callback run on each node of a traversal, whose get returns an optional result that is null
 * unless overridden.
 */
package com.solberix.booster.node;

public interface NodeAction<T> {
    void actionPerform(Node node);

    default T get() {
        return null;
    }
}
