/*
 * A node iterator with no children: countOfAll is zero and next throws IllegalStateException, so
 * callers must check hasNext first.
 */
package com.solberix.booster.map;

import com.solberix.booster.node.Node;

public class EmptyNodeIterator implements NodeIterator {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Node next() {
        throw new IllegalStateException("Empty Node Iterator should never call next");
    }

    @Override
    public int countOfAll() {
        return 0;
    }
}
