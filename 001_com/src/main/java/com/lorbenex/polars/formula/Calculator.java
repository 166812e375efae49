/*
 * Contract for an evaluator that computes one result column of a given row count from input
 * columns and reports its result field type.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.formula.calculator.column.GenerateField;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public interface Calculator extends GenerateField {
    /**
     * 根据结果类型计算结果
     *
     * @param columns input
     * @param size    结果行数
     * @return {@link DataColumn}
     */
    DataColumn eval(DataColumn[] columns, int size);

    /**
     * The executor is ignored unless an implementation overrides this; the call runs as the
     * two-argument eval.
     */
    default DataColumn eval(DataColumn[] columns, int size, ExecutorService executorService) {
        return eval(columns, size);
    }

    @Override
    FieldType getFieldType();

    default void close(Context context) {

    }

    /**
     * Gives no generated field by default.
     */
    @Override
    default Optional<Field> genField(String tableName) {
        return Optional.empty();
    }
}
