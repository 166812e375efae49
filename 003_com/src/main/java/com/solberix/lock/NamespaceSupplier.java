package com.solberix.lock;

/**
 * Names the locks that one multi-lock takes together.
 */
public interface NamespaceSupplier {

    /**
     * @return the name of the combined lock
     */
    String getNamespace();

    /**
     * @return the namespaces of the single locks, one lock each
     */
    String[] getNamespaceArray();
}
