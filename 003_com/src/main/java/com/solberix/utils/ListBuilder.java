/*
 * Collects elements into one ArrayList through chained calls and then hands that list out.
 */
package com.solberix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a list element by element.
 */
public class ListBuilder<T> {

    private final List<T> list = new ArrayList<>();

    public ListBuilder<T> add(T element) {
        list.add(element);
        return this;
    }

    public ListBuilder<T> addAll(Collection<? extends T> elements) {
        if (elements != null) {
            list.addAll(elements);
        }
        return this;
    }

    public List<T> build() {
        // The internal list itself is returned, so add calls made after build still change it.
        return list;
    }
}
