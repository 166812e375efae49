/*
 * Optional argument checks on a FieldType's layout, compression and index, switched by a global
 * flag. When check is false, its default, both methods return without inspecting the type.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataColumnPreconditions {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataColumnPreconditions.class);

    /**
     * Public mutable switch read on every call; setting it true turns the checks on process-wide.
     */
    public static boolean check = false;


    public static void checkDataTypeSimplicity(FieldType fieldType) {
        if (check) {

            // A simple type must have no layout, no compression and no index; each failure reports
            // the type in its message.
            Preconditions.checkArgument(fieldType.getDataLayoutType().isNone(),
                    "Type:[%s]", fieldType);
            Preconditions.checkArgument(fieldType.getCompressType().isNone(),
                    "Type:[%s]", fieldType);
            Preconditions.checkArgument(fieldType.getDataIndexType().isNone(),
                    "Type:[%s]", fieldType);
        }
    }

    public static void checkDataTypeDictionary(FieldType fieldType) {
        if (check) {
            // A dictionary type must have a DictionaryDataLayoutType layout, with compression and
            // index still none.
            Preconditions.checkArgument(
                    fieldType.getDataLayoutType() instanceof DictionaryDataLayoutType,
                    "Type:[%s]", fieldType);
            Preconditions.checkArgument(fieldType.getCompressType().isNone(),
                    "Type:[%s]", fieldType);
            Preconditions.checkArgument(fieldType.getDataIndexType().isNone(),
                    "Type:[%s]", fieldType);
        }
    }

}
