/*
 * Abstract layout base that takes mark storage and mark-based equality from FieldTypeAttrBase.
 * Subclasses supply the name, isNone and accept.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataLayoutTypeBase extends FieldTypeAttrBase implements DataLayoutType {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataLayoutTypeBase.class);

    public DataLayoutTypeBase(byte[] mark) {
        super(mark);
    }
}
