/*
 * Visitor over layout attributes, with one visit method each for RLE, dictionary and none layouts.
 * process calls accept, so the concrete layout chooses which method runs.
 */
package com.lorbenex.polars.spi.field;

public interface DataLayoutTypeVisitor<T, C> {
    /**
     * Passes a null context, so visit methods reached through this overload must accept null.
     */
    default T process(DataLayoutType dataLayoutType) {
        return process(dataLayoutType, null);
    }

    default T process(DataLayoutType dataLayoutType, C context) {
        return dataLayoutType.accept(this, context);
    }
    T visitRLE(RLEDataLayoutType rleDataLayoutType , C context);

    T visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType , C context);

    T visitNONE(NoneDataLayoutType noneDataLayoutType , C context);
}
