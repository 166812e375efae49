/*
 * A layout type named "RLE" whose isNone is false, so SimpleFieldType.toString appends "#RLE";
 * accept dispatches to visitRLE. The FieldTypes low-card helpers replace it with the dictionary
 * layout.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RLEDataLayoutType extends DataLayoutTypeBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(RLEDataLayoutType.class);

    public RLEDataLayoutType(byte[] mark) {
        super(mark);
    }

    @Override
    public boolean isNone() {
        return false;
    }

    @Override
    public String getLayoutName() {
        return "RLE";
    }

    @Override
    public <T, C> T accept(DataLayoutTypeVisitor<T, C> visitor, C context) {
        return visitor.visitRLE(this, context);
    }
}
