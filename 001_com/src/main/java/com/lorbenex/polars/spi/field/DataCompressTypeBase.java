/*
 * Abstract compression base that takes mark storage and mark-based equality from
 * FieldTypeAttrBase. Subclasses supply getCompressName and isNone.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataCompressTypeBase extends FieldTypeAttrBase implements DataCompressType {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataCompressTypeBase.class);

    public DataCompressTypeBase(byte[] mark) {

        super(mark);
    }
}
