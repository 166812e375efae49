/*
 * A growable array value used in formula calculation, backed by one list. It is filled through the
 * constructors, add or readXML, and read by index, by iteration or as a copied list. writeXML
 * writes each element through the general XML tools. clone, equals and hashCode all follow the
 * element list, and toString joins the elements with commas.
 */
package com.fr.general;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ArrayProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Array value of formula calculation.
 */
public class FArray<T> implements ArrayProvider<T>, Iterable<T> {

    /**
     * This is the child tag that readXML accepts for an element.
     */
    private static final String ELEMENT_TAG = "O";

    /**
     * This field is not final only because clone replaces it after the field-by-field copy.
     */
    private List<T> list;

    public FArray() {
        this.list = new ArrayList<T>();
    }

    public FArray(T[] array) {
        this.list = new ArrayList<T>();
        if (array != null) {
            // A null array gives an empty array value rather than an error.
            Collections.addAll(list, array);
        }
    }

    public FArray(Collection<? extends T> collection) {
        // The collection is copied, so later changes to it do not reach this array value.
        this.list = collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }

    @Override
    public int length() {
        return list.size();
    }

    @Override
    public T elementAt(int index) {
        // An index outside 0..length()-1 throws IndexOutOfBoundsException.
        return list.get(index);
    }

    public void add(T element) {
        list.add(element);
    }

    /**
     * Appends the element as it is.
     */
    public void simpleAdd(T element) {
        // This appends exactly as add does.
        list.add(element);
    }

    /**
     * The elements as a new list.
     */
    public List<T> toList() {
        // The copy can be changed without touching this array value, but the elements themselves
        // are shared.
        return new ArrayList<T>(list);
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator runs over the live list, so its remove takes the element out of this array
        // value.
        return list.iterator();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readXML(XMLableReader reader) {
        // Each call handles at most one node. Only a child tagged O is read and appended, and any
        // other node is ignored.
        if (reader.isChildNode() && ELEMENT_TAG.equals(reader.getTagName())) {
            list.add((T) GeneralXMLTools.readObject(reader));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (T element : list) {
            GeneralXMLTools.writeObject(writer, element);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the field, which would leave both objects sharing one list. Replacing
        // it gives the copy its own list, while the elements stay shared.
        FArray<T> copy = (FArray<T>) super.clone();
        copy.list = new ArrayList<T>(list);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Two arrays are equal when their elements are equal in the same order, whatever their
        // classes.
        return o instanceof FArray && list.equals(((FArray<?>) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    /**
     * The elements separated by commas.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, elements 1, 2 and 3 give "1,2,3", and an empty array gives "". A null
        // element shows as "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
