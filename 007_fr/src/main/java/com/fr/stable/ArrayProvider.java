package com.fr.stable;

import com.fr.stable.xml.XMLable;

/**
 * An array value of formula calculation.
 */
public interface ArrayProvider<T> extends XMLable {

    int length();

    T elementAt(int index);
}
