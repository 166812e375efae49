package com.fr.stable;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Set that keeps the order elements were added in.
 */
public class ListSet<E> extends LinkedHashSet<E> {

    private static final long serialVersionUID = 1L;

    public ListSet() {
    }

    public ListSet(Collection<? extends E> collection) {
        super(collection);
    }
}
