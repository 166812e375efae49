package com.fr.cbb.func;

/**
 * A formula function of the shared library: it takes the evaluated arguments and returns the
 * result. Wrong arguments give an error value rather than an exception.
 */
public interface CBBFunction {

    /**
     * Result used when the arguments are wrong.
     */
    String ERROR_VALUE = "#VALUE!";

    Object call(Object[] args);
}
