/*
 * Per-node callback for depthFirstTraversal; get returns null unless overridden.
 */
package com.lorbenex.polars.cengine.model.tree.node;

public interface NodeAction<T> {

    void actionPerform(Node node);

    default T get() {
        return null;
    }
}
