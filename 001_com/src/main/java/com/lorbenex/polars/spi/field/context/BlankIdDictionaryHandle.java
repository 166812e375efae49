/*
 * A placeholder dictionary handle whose handle creator always carries the id built from 0L; asking
 * for its field type throws UnsupportedOperationException.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.FieldType;

public class BlankIdDictionaryHandle implements DictionaryHandle {

    @Override
    public DictionaryHandleCreator getHandleCreator() {
        return new DictionaryHandleCreator(DictionaryId.create(0L));
    }

    @Override
    public FieldType getType() {
        throw new UnsupportedOperationException();
    }
}
