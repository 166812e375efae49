package com.fr.stable;

/**
 * Refers to something by its name.
 */
public interface NameReference {

    String getName();
}
