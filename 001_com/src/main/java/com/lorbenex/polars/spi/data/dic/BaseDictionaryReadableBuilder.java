/*
 * Base for read-only dictionary builders, whose clear leaves the dictionary intact.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.field.FieldType;

public abstract class BaseDictionaryReadableBuilder extends BaseDictionaryBuilder {

    public BaseDictionaryReadableBuilder(FieldType fieldType) {
        super(fieldType);
    }

    @Override
    public void clear() {
        //readable can't clear
    }
}
