/*
 * Index attribute whose name is BITMAP. It is identified by its mark bytes, isNone reports false,
 * and accept passes this instance to visitBitMap.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitmapDataIndexType extends DataIndexBaseType {
    private static final Logger LOGGER = LoggerFactory.getLogger(BitmapDataIndexType.class);

    public BitmapDataIndexType(byte[] mark) {

        super(mark);
    }

    @Override
    public boolean isNone() {
        return false;
    }

    @Override
    public String getDataIndexName() {
        return "BITMAP";
    }

    @Override
    public <T, C> T accept(DataIndexTypeVisitor<T, C> visitor, C context) {
        return visitor.visitBitMap(this, context);
    }
}
