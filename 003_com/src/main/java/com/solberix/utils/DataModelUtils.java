/*
 * Conversion and setup helpers around DataModel: copying cells into Object arrays, wrapping arrays
 * or empty models, creating typed columnar storage, and matching field lists by name. Every array
 * copy reads cells through getObject row by row. toMemoryRestrictionArray does the same under a
 * MemoryManagerRestriction that is checked while copying and released in a finally block.
 * convertFields uses fieldNameIndexInList to take a field's name and type from the target list
 * when the names match.
 */
package com.solberix.utils;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.data.columnar.BooleanColumnar;
import com.solberix.impl.data.columnar.DateColumnar;
import com.solberix.impl.data.columnar.DoubleColumnar;
import com.solberix.impl.data.columnar.FloatColumnar;
import com.solberix.impl.data.columnar.IntColumnar;
import com.solberix.impl.data.columnar.LongColumnar;
import com.solberix.impl.data.columnar.ObjectColumnar;
import com.solberix.impl.data.columnar.StringColumnar;
import com.solberix.impl.data.columnar.TimeColumnar;
import com.solberix.impl.data.columnar.TimestampColumnar;
import com.solberix.impl.datamodel.DefineTypeDataModel;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.mem.MemoryManagerRestriction;
import com.solberix.mem.MemoryManagerRestrictionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

public class DataModelUtils {
    public static boolean isEmpty(DataModel dataModel) {
        // A model with rows but no columns, or columns but no rows, counts as empty, and so does
        // null.
        return dataModel == null || dataModel.getColumnSize() == 0 || dataModel.getRowSize() == 0;
    }

    public static Object[][] toArray(DataModel dataModel) {
        // Sizes are read once; the result is row-major, so ret[i][j] holds row i, column j.
        int rowSize = dataModel.getRowSize();
        int columnSize = dataModel.getColumnSize();
        Object[][] ret = new Object[rowSize][columnSize];
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < columnSize; j++) {
                ret[i][j] = dataModel.getObject(i, j);
            }
        }
        return ret;
    }

    public static Object[][] toMemoryRestrictionArray(DataModel dataModel) {
        // Obtained before the try block so that release in the finally block runs whether the copy
        // finishes or a check throws.
        MemoryManagerRestriction memoryRestriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
        try {
            int rowSize = dataModel.getRowSize();
            int columnSize = dataModel.getColumnSize();
            Object[][] ret = new Object[rowSize][columnSize];
            for (int i = 0; i < rowSize; i++) {
                for (int j = 0; j < columnSize; j++) {
                    ret[i][j] = dataModel.getObject(i, j);
                }
                //按行频率检查内存，超限时抛异常终止
                memoryRestriction.restrictiveWithFrequencyAndException(i, ret);
            }
            //结束前再检查一次内存，超限时抛异常
            memoryRestriction.restrictiveWithException(ret);
            return ret;
        } finally {
            memoryRestriction.release();
        }
    }

    public static Object[][] toLimitArray(DataModel dataModel, int rowLimit) {
        // Only rows are capped: a 100-row model with rowLimit 10 yields 10 rows, each with every
        // column.
        int rowSize = Math.min(dataModel.getRowSize(), rowLimit);
        int columnSize = dataModel.getColumnSize();
        Object[][] ret = new Object[rowSize][columnSize];
        for (int i = 0; i < rowSize; i++) {
            for (int j = 0; j < columnSize; j++) {
                ret[i][j] = dataModel.getObject(i, j);
            }
        }
        return ret;
    }

    public static Object[] colToArray(DataModel dataModel, int col) {
        // col must be a valid column index for the model; the result holds one entry per row.
        int rowSize = dataModel.getRowSize();
        Object[] ret = new Object[rowSize];
        for (int row = 0; row < rowSize; row++) {
            ret[row] = dataModel.getObject(row, col);
        }
        return ret;
    }

    public static DataModel empty() {
        return EmptyDataModel.create();
    }

    public static DataModel fromArray(Object[][] values) {
        return new ObjectDataModel(values);
    }

    public static void initData(BaseColumnar[] data, Type[] types) {
        // Runs first, so a null array or a length mismatch throws before any slot is written.
        checkColumnSize(data, types);
        for (int i = 0; i < types.length; i++) {
            // Each slot is replaced in place with an empty columnar of the kind matching types[i];
            // any type without its own case falls back to ObjectColumnar.
            switch (types[i]) {
                case Bool:
                    data[i] = BooleanColumnar.create();
                    break;
                case Date:
                    data[i] = DateColumnar.create();
                    break;
                case Double:
                    data[i] = DoubleColumnar.create();
                    break;
                case Float:
                    data[i] = FloatColumnar.create();
                    break;
                case Int:
                    data[i] = IntColumnar.create();
                    break;
                case Long:
                    data[i] = LongColumnar.create();
                    break;
                case String:
                    data[i] = StringColumnar.create();
                    break;
                case Timestamp:
                    data[i] = TimestampColumnar.create();
                    break;
                case Time:
                    data[i] = TimeColumnar.create();
                    break;
                default:
                    data[i] = ObjectColumnar.create();
                    break;
            }
        }
    }

    private static void checkColumnSize(BaseColumnar[] data, Type[] types) {
        // A null array is reported as RuntimeEngineException here instead of failing later inside
        // the loop.
        if (null != data && null != types) {
            if (data.length != types.length) {
                throw new RuntimeEngineException("columnar size is not equal to types size");
            }
        } else {
            throw new RuntimeEngineException("columnar or type is null");
        }
    }

    public static String toString(DataModel dataModel) {
        StringBuilder builder = new StringBuilder();
        // Copies all rows with no limit; every cell, including the last in a row, is followed by
        // "|" and each row ends with a newline.
        for (int i = 0; i < dataModel.getRowSize(); i++) {
            for (int j = 0; j < dataModel.getColumnSize(); j++) {
                builder.append(dataModel.getObject(i, j));
                builder.append("|");
            }
            builder.append('\n');
        }
        return builder.toString();
    }

    public static int fieldNameIndexInList(String fieldName, List<Field> fields) {
        // Returns the position of the first field with a matching name, or -1 for no match or a
        // null list: b in [a, b, b] gives 1.
        if (fields == null) {
            return -1;
        }
        return IntStream.range(0, fields.size())
                .filter(i -> CompareUtils.isEqual(fieldName, fields.get(i).getName()))
                .findFirst().orElse(-1);
    }

    public static List<Field> convertFields(List<Field> original, List<Field> target) {
        // A null original is returned as is. A null target copies each original field into a new
        // SimpleField with the same name and type.
        if (original == null) {
            return original;
        } else if (target == null) {
            return original.stream().map(field -> new SimpleField(field.getName(), field.getType()))
                    .collect(Collectors.toList());
        }
        List<Field> result = new ArrayList<>();
        // The output keeps original's order and length; a field whose name appears in target takes
        // its name and type from target's first match, so [a:Int, b:Int] with target [b:String]
        // gives [a:Int, b:String].
        for (int i = 0; i < original.size(); i++) {
            int index = fieldNameIndexInList(original.get(i).getName(), target);
            if (index != -1) {
                result.add(new SimpleField(target.get(index).getName(), target.get(index).getType()));
            } else {
                result.add(new SimpleField(original.get(i).getName(), original.get(i).getType()));
            }
        }
        return result;
    }

    @NotNull
    public static DataModel getDecorateDataModel(DataModel delegate, List<Field> fields) {
        // A null or empty field list gives a zero-length type array, so the delegate is still
        // wrapped rather than returned bare; the types follow field order.
        Type[] types = CollectionUtils.isEmpty(fields) ? new Type[0] :
                fields.stream().map(ColumnMeta::getType).toArray(Type[]::new);
        return new DefineTypeDataModel(delegate, types);
    }
}
