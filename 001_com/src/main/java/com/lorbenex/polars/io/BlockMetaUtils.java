/*
 * Static helpers that build a BlockMeta from parallel name and type arrays, from a SnapTable's
 * columns or from a list of variable references. They also trim a meta to chosen names and turn a
 * meta back into variable references. Every building path ends in BlockMeta.create with names and
 * types of equal length.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class BlockMetaUtils {

    public static BlockMeta create(String[] names, FieldType[] dataTypes) {
        return BlockMeta.create(names, dataTypes);
    }

    public static BlockMeta create(String[] names, DataType[] dataTypes) {
        // Turns each DataType into a FieldType through FieldTypes.createSimplicity, then uses the
        // FieldType overload.
        return create(names, Arrays.stream(dataTypes).map(FieldTypes::createSimplicity).toArray(FieldType[]::new));
    }

    public static BlockMeta createDefault(SnapTable snapTable) {
        List<String> names = new ArrayList<>();
        List<FieldType> dataTypes = new ArrayList<>();
        // Keeps the SnapTable's column order for both names and types.
        Arrays.stream(snapTable.getColumns()).forEach(columnInfo -> {
            names.add(columnInfo.name);
            dataTypes.add(columnInfo.type);
        });
        return BlockMeta.create(names.toArray(new String[0]), dataTypes.toArray(new FieldType[0]));
    }

    @Deprecated
    public static BlockMeta trim(BlockMeta origin, String[] chosenNames) {
        int[] index = Utils.fetchColumnIndex(origin.columnNames(), chosenNames);
        // Takes the names from origin by index rather than keeping the argument array.
        chosenNames = Utils.pickArrayWithIndex(origin.columnNames(), index);
        FieldType[] types = Utils.pickArrayWithIndex(origin.fieldTypes(), index);
        return BlockMeta.create(chosenNames, types);
    }

    public static List<VariableReferenceExpression> toVariables(BlockMeta meta) {
        // Each column becomes a variable with its name and the DataType of its field type.
        return meta.stream().map(m -> new VariableReferenceExpression(m.getName(), m.getFieldType().getDataType()))
                .collect(Collectors.toList());
    }

    public static BlockMeta create(List<VariableReferenceExpression> vars) {
        String[] names = new String[vars.size()];
        FieldType[] types = new FieldType[vars.size()];
        // Variable i becomes column i; an empty list gives an empty meta.
        for (int i = 0; i < names.length; i++) {
            names[i] = vars.get(i).getName();
            types[i] = vars.get(i).getFieldType();
        }
        return create(names, types);
    }

}
