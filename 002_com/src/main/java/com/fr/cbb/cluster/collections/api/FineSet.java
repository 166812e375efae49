package com.fr.cbb.cluster.collections.api;

import java.util.Set;

/**
 * Set shared by all cluster nodes. Elements must not be null; equality is decided on the encoded
 * bytes.
 */
public interface FineSet<E> extends Set<E> {
}
