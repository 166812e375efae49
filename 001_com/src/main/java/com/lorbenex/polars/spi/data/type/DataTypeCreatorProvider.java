/*
 * Maps an integer index to a FieldTypeEncoding.DataTypeCreator.
 */
package com.lorbenex.polars.spi.data.type;

public interface DataTypeCreatorProvider {
    FieldTypeEncoding.DataTypeCreator getCreator(int index);
}
