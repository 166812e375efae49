package com.fr.third.fasterxml.jackson.databind.type;

/**
 * Resolves class names for a TypeFactory, in place of its own class loader lookup.
 */
public interface ClassFactory {

    Class<?> classForName(String name) throws ClassNotFoundException;

    Class<?> classForName(String name, ClassLoader cl) throws ClassNotFoundException;
}
