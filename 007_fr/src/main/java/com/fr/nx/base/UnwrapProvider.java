package com.fr.nx.base;

/**
 * Convert an object to another object type.
 *
 */
public interface UnwrapProvider {
    <T> T unwrap(Class<T> type);
}
