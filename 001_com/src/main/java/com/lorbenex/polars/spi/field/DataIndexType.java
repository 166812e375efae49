/*
 * Contract for a field's index attribute: a name, an isNone flag and visitor dispatch through
 * accept.
 */
package com.lorbenex.polars.spi.field;

public interface DataIndexType extends FieldTypeAttr {

    String getDataIndexName();

    boolean isNone();
    <T, C> T accept(DataIndexTypeVisitor<T, C> visitor, C context);
}
