/*
 * A compression type named "LZ4" whose isNone is false, so SimpleFieldType.toString appends its
 * name.
 */
package com.lorbenex.polars.spi.field;

public class Lz4DataCompressType extends DataCompressTypeBase {

    public Lz4DataCompressType(byte[] mark) {
        super(mark);
    }

    @Override
    public String getCompressName() {
        return "LZ4";
    }

    @Override
    public boolean isNone() {
        return false;
    }
}
