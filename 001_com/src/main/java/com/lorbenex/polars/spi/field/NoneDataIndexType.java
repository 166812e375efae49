/*
 * An index type whose isNone is true, so SimpleFieldType.toString omits it; accept dispatches to
 * the visitor's visitNONE. FieldTypes registers one shared instance of it under mark {0}.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoneDataIndexType extends DataIndexBaseType {
    private static final Logger LOGGER = LoggerFactory.getLogger(NoneDataIndexType.class);

    public NoneDataIndexType(byte[] mark) {
        super(mark);
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public String getDataIndexName() {
        return "none";
    }

    @Override
    public <T, C> T accept(DataIndexTypeVisitor<T, C> visitor, C context) {
        return visitor.visitNONE(this, context);
    }
}
