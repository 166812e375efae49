package com.fr.cbb.general;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Array value of formulas: an ordered list of elements, possibly null ones, produced by functions
 * that return several values.
 *
 * @param <T> the element type
 */
public class FArray<T> implements Iterable<T>, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private ArrayList<T> list;

    public FArray() {
        this.list = new ArrayList<>();
    }

    public FArray(T[] array) {
        this.list = array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public FArray(Collection<? extends T> collection) {
        this.list = collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }

    public int length() {
        return list.size();
    }

    /**
     * @return the element, or null when the index is outside the array
     */
    public T elementAt(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public void add(T element) {
        list.add(element);
    }

    /**
     * A read-only view of the elements.
     */
    public List<T> toList() {
        return Collections.unmodifiableList(list);
    }

    @Override
    public Iterator<T> iterator() {
        return toList().iterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        FArray<T> cloned = (FArray<T>) super.clone();
        cloned.list = new ArrayList<>(list);
        return cloned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FArray)) {
            return false;
        }
        return Objects.equals(list, ((FArray<?>) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    /**
     * Elements separated by commas, e.g. "1,2,3".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
