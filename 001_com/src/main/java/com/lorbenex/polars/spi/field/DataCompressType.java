/*
 * Contract for a field's compression attribute: a name and an isNone flag on top of the mark
 * bytes.
 */
package com.lorbenex.polars.spi.field;

public interface DataCompressType extends FieldTypeAttr {

    String getCompressName();

    boolean isNone();
}
