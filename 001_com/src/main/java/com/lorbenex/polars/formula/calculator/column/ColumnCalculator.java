/*
 * eval receives the row count and the argument columns and returns one result column. genField
 * yields no field unless an implementer overrides it.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

public interface ColumnCalculator extends GenerateField {
    DataColumn eval(int rowSize, DataColumn... args);

    @Override
    default Optional<Field> genField(String newColName) {
        return Optional.empty();
    }
}
