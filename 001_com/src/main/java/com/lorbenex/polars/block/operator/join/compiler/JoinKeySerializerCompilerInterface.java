/*
 * Contract for turning both sides' join-key fields and null-encoding flags into a generated
 * serializer class.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.spi.field.Field;

public interface JoinKeySerializerCompilerInterface {

    Class<? extends JoinKeySerializer> compile(Field[] sourceField1, Field[] sourceField2, boolean[] encodeNull);
}
