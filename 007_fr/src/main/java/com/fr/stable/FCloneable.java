package com.fr.stable;

/**
 * Object with a public clone.
 */
public interface FCloneable extends Cloneable {

    Object clone() throws CloneNotSupportedException;
}
