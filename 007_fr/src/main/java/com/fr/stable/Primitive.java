package com.fr.stable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Special values of formula calculation: null, no filter and the error values. Each exists once,
 * so they are compared with ==.
 */
public final class Primitive implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Primitive NULL = new Primitive("NULL", "");

    public static final Primitive NOFILTER = new Primitive("NOFILTER", "");

    public static final Primitive ERROR_NAME = new Primitive("ERROR_NAME", "#NAME?");

    public static final Primitive ERROR_VALUE = new Primitive("ERROR_VALUE", "#VALUE!");

    private static final Primitive[] VALUES = {NULL, NOFILTER, ERROR_NAME, ERROR_VALUE};

    private final String name;

    private final String text;

    private Primitive(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps each value unique after deserialization.
     */
    private Object readResolve() throws ObjectStreamException {
        for (Primitive value : VALUES) {
            if (value.name.equals(name)) {
                return value;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return text;
    }
}
