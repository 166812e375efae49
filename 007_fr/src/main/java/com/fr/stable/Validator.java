package com.fr.stable;

/**
 * Tells whether a value may be used.
 */
public interface Validator<T> {

    boolean validate(T value);
}
