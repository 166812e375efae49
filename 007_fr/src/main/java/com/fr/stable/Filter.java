package com.fr.stable;

/**
 * Tells whether an item is accepted.
 */
public interface Filter<T> {

    boolean accept(T t);
}
