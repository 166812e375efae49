/*
 * Parses a compact comma-separated schema text into a StorageMeta. Each type name is resolved
 * against the primitive types, with errable(...) and nullable(...) wrappers also accepted. Type
 * lookups are case-insensitive through a static map filled once when the class loads.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class SimpleParser {

    /**
     * Keyed by lower-cased type name.
     */
    public static Map<String, DataType> primitiveDataTypeMap = new HashMap<>();

    static {
        DataType.Index.primitiveTypeIndex.values().forEach(new Consumer<DataType>() {
            @Override
            public void accept(DataType dataType) {
                if (dataType.getFamilyName() == null) {
                    primitiveDataTypeMap.put(dataType.getName().toLowerCase(), dataType);
                }
            }
        });


        // Puts every primitive type, with or without a family name; where two types share a
        // lower-cased name, the one later in iteration order is kept.
        DataType.Index.primitiveTypeIndex.values().forEach(new Consumer<DataType>() {
            @Override
            public void accept(DataType dataType) {
                primitiveDataTypeMap.put(dataType.getName().toLowerCase(), dataType);
            }
        });

    }


    /**
     * Each comma-separated item is "name#type". For example, "a#nullable(x)", with x a name in the
     * primitive map, gives column a with a nullable x. An item without '#' throws
     * ArrayIndexOutOfBoundsException. The name keeps its case, while the type is matched
     * case-insensitively.
     */
    public static StorageMeta parse(String statement) {
        String[] items = statement.split(",");
        int size = items.length;
        String[] names = new String[size];
        FieldType[] types = new FieldType[size];
        for (int i = 0; i < size; i++) {
            String[] pieces = items[i].trim().split("#");
            names[i] = pieces[0];
            types[i] = FieldTypes.createSimplicity(parseDataType(pieces[1]));
        }
        return SimpleStorageMeta.create(names, types);
    }

    public static DataType parseDataType(String type) {
        type = type.trim().toLowerCase();
        if (primitiveDataTypeMap.containsKey(type)) {
            return primitiveDataTypeMap.get(type);
        }

        // Wrappers are peeled recursively. "errable( t )" strips the 8-character prefix "errable("
        // and the closing parenthesis, parses " t " (trimmed on recursion), and wraps the result
        // as nullable and then error-supporting. Text that matches nothing ends in the
        // RuntimeException below, which names the lower-cased type.
        if (type.startsWith("errable(") && type.endsWith(")")) {
            type = type.substring(8, type.length() - 1);
            return new SupportErrorDataType(DataTypes.createNullable(parseDataType(type)));
        }

        if (type.startsWith("nullable(") && type.endsWith(")")) {
            // The same peeling for the 9-character "nullable(" prefix; wrappers can nest, as in
            // nullable(errable(t)).
            type = type.substring("nullable(".length());
            type = type.substring(0, type.length() - 1);
            return DataTypes.createNullable(parseDataType(type));
        }

        throw new RuntimeException("type:" + type);

    }


}
