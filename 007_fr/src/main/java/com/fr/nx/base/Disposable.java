package com.fr.nx.base;

/**
 * Represents any kind of object that can be disposed.
 *
 */
public interface Disposable
{
    /**
     * Releases what the object holds; behaviour on repeated calls is not defined here.
     */
    void dispose();
}
