/*
 * Adds index writing to the low-cardinality contract; by default builders have no ordered
 * dictionary, so asking for one throws.
 */
package com.lorbenex.polars.spi.data.column;

public interface LowCardinalityBuilder extends LowCardinality {

    void writeIndex(int index);

    @Override
    default DataColumn getDictionaryOrder() {
        throw new UnsupportedOperationException();
    }
}
