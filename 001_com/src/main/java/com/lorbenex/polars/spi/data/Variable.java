/*
 * A name paired with a FieldType; SimpleBlock reads BlockMeta entries as Variables.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.field.FieldType;

public interface Variable {
    String getName();
    FieldType getFieldType();
}
