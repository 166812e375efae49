package com.solberix.expression.impl.polars;

import com.lorbenex.polars.spi.data.type.DataType;

/**
 * Creates pickers for the results of compiled formulas.
 */
public class Pickers {

    private Pickers() {
    }

    /**
     * A picker for results of the given type; it starts out holding null.
     */
    public static Picker createFrom(DataType dataType) {
        return new Picker(dataType);
    }
}
