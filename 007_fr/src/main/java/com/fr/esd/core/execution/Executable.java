package com.fr.esd.core.execution;

import com.fr.esd.core.exception.ExecuteException;

/**
 * Something that computes a value on demand.
 *
 * @param <V> the value type
 */
public interface Executable<V> {

    /**
     * Computes the value.
     *
     * @param removeData whether data held from an earlier run is dropped first
     * @return the value, null when nothing was computed
     * @throws ExecuteException when computing fails
     */
    V execute(boolean removeData) throws ExecuteException;
}
