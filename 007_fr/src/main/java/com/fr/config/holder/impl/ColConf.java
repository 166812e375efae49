/*
 * Collection holder whose add and remove never edit the current collection in place: they build a
 * copy, change it and store the copy through set.
 */
package com.fr.config.holder.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 集合值的配置项
 */
public class ColConf<T extends Collection> extends BaseConf<T> {

    private static final long serialVersionUID = 1L;

    public ColConf(T value, Class<?> elementType) {
        // A null initial value is treated as an ArrayList for storage, and the element type
        // becomes the codec's first element type.
        super(value, value == null ? ArrayList.class : value.getClass(), elementType);
    }

    @SuppressWarnings("unchecked")
    private T copy() {
        T current = get();
        Collection copy = null;
        // Copy strategy: a SortedSet keeps its comparator in a TreeSet; any other collection uses
        // its class's no-arg constructor; if that fails, a Set becomes a LinkedHashSet and
        // anything else, including null, an ArrayList.
        if (current instanceof SortedSet) {
            copy = new TreeSet(((SortedSet) current).comparator());
        } else if (current != null) {
            try {
                copy = current.getClass().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                copy = null;
            }
        }
        if (copy == null) {
            copy = current instanceof Set ? new LinkedHashSet() : new ArrayList();
        }
        if (current != null) {
            copy.addAll(current);
        }
        return (T) copy;
    }

    /**
     * 添加元素并保存
     */
    @SuppressWarnings("unchecked")
    public void add(Object element) {
        T copy = copy();
        copy.add(element);
        set(copy);
    }

    /**
     * 移除元素并保存
     */
    public void remove(Object element) {
        T copy = copy();
        // Nothing is stored when the element was not present.
        if (copy.remove(element)) {
            set(copy);
        }
    }
}
