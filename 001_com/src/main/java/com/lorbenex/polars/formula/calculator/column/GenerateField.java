/*
 * Lets a calculator report its output field type and build a named output field.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Optional;

public interface GenerateField {

    FieldType getFieldType();

    Optional<Field> genField(String name);

}
