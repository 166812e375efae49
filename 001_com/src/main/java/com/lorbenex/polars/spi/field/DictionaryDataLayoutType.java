/*
 * Layout attribute whose name is DIC. isNone reports false, and equality comes from the mark
 * bytes.
 */
package com.lorbenex.polars.spi.field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictionaryDataLayoutType extends DataLayoutTypeBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryDataLayoutType.class);

    public DictionaryDataLayoutType(byte[] mark) {
        super(mark);
    }

    @Override
    public String getLayoutName() {
        return "DIC";
    }

    @Override
    public boolean isNone() {
        return false;
    }
    /**
     * Double dispatch: the visitor receives this instance already typed as
     * DictionaryDataLayoutType, so it needs no cast.
     */
    @Override
    public <T, C> T accept(DataLayoutTypeVisitor<T, C> visitor, C context) {
        return visitor.visitDIC(this, context);
    }
}
