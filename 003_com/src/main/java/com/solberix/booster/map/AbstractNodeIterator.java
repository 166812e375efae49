/*
 * Base for node iterators: it forwards hasNext and countOfAll to the wrapped DimensionIterator and
 * leaves producing nodes to subclasses.
 */
package com.solberix.booster.map;

public abstract class AbstractNodeIterator implements NodeIterator {
    protected DimensionIterator currentIterator;

    public AbstractNodeIterator(DimensionIterator currentIterator) {
        this.currentIterator = currentIterator;
    }

    @Override
    public boolean hasNext() {
        return currentIterator.hasNext();
    }

    @Override
    public int countOfAll() {
        return currentIterator.countOfAll();
    }
}
