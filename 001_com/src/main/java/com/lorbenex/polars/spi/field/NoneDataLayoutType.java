/*
 * A layout type whose isNone is true, so SimpleFieldType.toString omits it; accept dispatches to
 * visitNONE. FieldTypes registers one shared instance under mark {0} and uses it as the default
 * layout.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoneDataLayoutType extends DataLayoutTypeBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(NoneDataLayoutType.class);

    public NoneDataLayoutType(byte[] mark) {
        super(mark);
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public String getLayoutName() {
        return "none";
    }

    @Override
    public <T, C> T accept(DataLayoutTypeVisitor<T, C> visitor, C context) {
        return visitor.visitNONE(this, context);
    }

}
