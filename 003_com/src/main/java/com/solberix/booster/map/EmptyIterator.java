/*
 * A dimension iterator with no entries: it counts zero, is never ready, and its next returns null
 * instead of throwing.
 */
package com.solberix.booster.map;

class EmptyIterator implements DimensionIterator {
    @Override
    public int countOfAll() {
        return 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public GroupEntry next() {
        return null;
    }
}
