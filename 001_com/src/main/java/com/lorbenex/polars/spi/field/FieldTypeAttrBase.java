/*
 * Stores an attribute's mark and bases equality and hashing on the mark's contents. Two attributes
 * are equal only when they are the same concrete class with identical mark bytes.
 */
package com.lorbenex.polars.spi.field;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FieldTypeAttrBase implements FieldTypeAttr {
    private static final Logger LOGGER = LoggerFactory.getLogger(FieldTypeAttrBase.class);
    protected final byte[] mark;

    public FieldTypeAttrBase(byte[] mark) {

        this.mark = mark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check keeps a bitmap index and a dictionary layout that share a mark
        // from comparing equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FieldTypeAttrBase that = (FieldTypeAttrBase) o;
        return Arrays.equals(mark, that.mark);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mark);
    }

    @Override
    public byte[] getMark() {
        // Returns the stored array without copying. Changing its contents changes this attribute's
        // equals and hashCode results.
        return mark;
    }
}
