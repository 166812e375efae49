/*
 * Contract for producing a GroupKeySerializer class from key column types and per-column
 * deserialize flags.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.field.FieldType;

public interface GroupKeySerializerCompilerInterface {

    Class<? extends GroupKeySerializer> compile(FieldType[] types,
                                                boolean[] needDeserialize);
}
