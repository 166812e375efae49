/*
 * Contract for a field's layout attribute: a layout name, an isNone flag and visitor dispatch
 * through accept.
 */
package com.lorbenex.polars.spi.field;

public interface DataLayoutType extends FieldTypeAttr {
    
    String getLayoutName();

    boolean isNone();
    <T, C> T accept(DataLayoutTypeVisitor<T, C> visitor, C context);
}
