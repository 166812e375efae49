/*
 * A compression type that reports isNone as true, so SimpleFieldType.toString leaves it out.
 */
package com.lorbenex.polars.spi.field;

public class NoneCompressType extends DataCompressTypeBase {

    public NoneCompressType(byte[] mark) {
        super(mark);
    }

    @Override
    public String getCompressName() {
        return "none";
    }

    @Override
    public boolean isNone() {
        return true;
    }
}
