/*
 * Parses text meta of the form name#type, entries split by a separator, into a BlockMeta with
 * simple field types. Type names are matched case-insensitively against a map of primitive types
 * built once at class load. Nullable(...) and Array(...) wrappers are handled by recursion.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/*语法规则：
* column = `column_name#type`
* columns = column,column
* meta = columns
* */
public class SimpleParser {

    public static Map<String, DataType> primitiveDataTypeMap = new HashMap<>();

    static {
        // The keys are lowercased type names; this first pass keeps only types with no family
        // name.
        DataType.Index.primitiveTypeIndex.values().forEach(new Consumer<DataType>() {
            @Override
            public void accept(DataType type) {
                if (type.getFamilyName() == null) {
                    primitiveDataTypeMap.put(type.getName().toLowerCase(), type);
                }
            }
        });
        // This second pass puts every primitive type. Because put replaces an entry with the same
        // key, the last type seen for a given lowercased name is the one that stays.
        DataType.Index.primitiveTypeIndex.values().forEach(new Consumer<DataType>() {
            @Override
            public void accept(DataType type) {
                primitiveDataTypeMap.put(type.getName().toLowerCase(), type);
            }
        });

    }

    public static BlockMeta parse(String statement) {
        return parse(statement, ",");
    }


    /**
     * The separator is a regex, so "," and "`" both act as plain characters. Each entry must
     * contain "#"; otherwise pieces[1] throws ArrayIndexOutOfBoundsException.
     */
    public static BlockMeta parse(String statement, String regex) {
        String[] items = statement.split(regex);
        int size = items.length;
        String[] names = new String[size];
        FieldType[] types = new FieldType[size];
        for (int i = 0; i < size; i++) {
            // Trimming allows spaces around entries, as in "a#x, b#x".
            String[] pieces = items[i].trim().split("#");
            names[i] = pieces[0];
            types[i] = FieldTypes.createSimplicity(parseDataType(pieces[1]));
        }
        return BlockMeta.create(names, types);
    }


    public static DataType parseDataType(String type) {
        type = type.trim().toLowerCase();
        if (primitiveDataTypeMap.containsKey(type)) {
            return primitiveDataTypeMap.get(type);
        }
        // Wrappers are peeled off from the outside in. "nullable(array(x))" loses its 9-character
        // prefix and last character to become "array(x)". That then loses its 6-character prefix
        // and last character to become "x", which is looked up in the map.
        if (type.startsWith("nullable(") && type.endsWith(")")) {
            type = type.substring(9);
            type = type.substring(0, type.length() - 1);
            return DataTypes.createNullable(parseDataType(type));
        }
        if (type.startsWith("array(") && type.endsWith(")")) {
            return DataTypes.createArray(parseDataType(type.substring(6, type.length() - 1)));
        }
        // Any name that is neither a known primitive nor a recognized wrapper ends parsing with an
        // unchecked exception.
        throw new RuntimeException("type:" + type);
    }
}
