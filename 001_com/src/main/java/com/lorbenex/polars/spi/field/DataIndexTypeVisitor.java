/*
 * Visitor over index attributes. process calls accept, and accept calls back the visit method for
 * the concrete class, such as visitBitMap.
 */
package com.lorbenex.polars.spi.field;

public interface DataIndexTypeVisitor<T, C> {
    /**
     * Passes a null context, so visit methods reached this way must accept null.
     */
    default T process(DataIndexType dataIndexType) {
        return process(dataIndexType, null);
    }

    default T process(DataIndexType dataIndexType, C context) {
        return dataIndexType.accept(this, context);
    }
    T visitBitMap(BitmapDataIndexType bitmapDataIndexType , C context);


    T visitNONE(NoneDataIndexType noneDataIndexType , C context);
}
