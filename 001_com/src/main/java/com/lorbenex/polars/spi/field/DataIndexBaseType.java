/*
 * Abstract index base that stores the mark and leaves the name, isNone and accept to subclasses.
 */
package com.lorbenex.polars.spi.field;

public abstract class DataIndexBaseType extends FieldTypeAttrBase implements DataIndexType {

    public DataIndexBaseType(byte[] mark) {
        super(mark);
    }
}
