/*
 * Merges per-slice column arrays into one array of columns without compressing them. The static
 * concat does the work and is shared: merge here returns its output directly, and ProductImp
 * compresses it. For each column position, concat builds a new columnar of the kind chosen by that
 * position's type. It then walks the slices in list order and copies every row through the
 * matching typed getter and adder. The rows in the result therefore follow slice order first, then
 * row order within each slice.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.slice.ProductController;
import com.solberix.constant.Type;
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

import java.util.List;

/**
 * Merges the slices' columns by appending them one after another, column by column.
 */
public class ProductNoCompressImp extends AbstractProductImp {

    protected ProductNoCompressImp(Type[] types, ProductController productController) {
        super(types, productController);
    }

    public static ProductNoCompressImp create(Type[] types, ProductController productController) {
        return new ProductNoCompressImp(types, productController);
    }

    @Override
    protected BaseColumnar[] merge(List<BaseColumnar[]> compressedList, Type[] types) {
        // The appended columns are returned as they are, with no compression step after concat.
        return concat(compressedList, types);
    }

    /**
     * One column per type, holding the rows of every slice in list order. Null markers in the
     * slices are copied as they are.
     */
    static BaseColumnar[] concat(List<BaseColumnar[]> slices, Type[] types) {
        // There is one slot per declared type. Every slice array is read at the same position col,
        // so each slice must hold at least types.length columns. With an empty slice list, every
        // column comes out as an empty columnar of its kind.
        BaseColumnar[] result = new BaseColumnar[types.length];
        // The slice list is walked again for each column. Example: two slices of 3 and 2 rows with
        // types {Int, String} give an IntColumnar and a StringColumnar of 5 rows each, rows 0 to 2
        // from the first slice and rows 3 to 4 from the second.
        for (int col = 0; col < types.length; col++) {
            // A null entry in types makes this switch throw NullPointerException, so every
            // position needs a type.
            switch (types[col]) {
                case Bool: {
                    BooleanColumnar columnar = BooleanColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        // Each slice's own row count for this column bounds the loop, so slices
                        // may differ in size, and a slice with no rows adds nothing.
                        for (int row = 0; row < slice[col].size(); row++) {
                            // The cases differ only in the columnar they build and in the getter
                            // and adder pair they use.
                            columnar.addBoolean(slice[col].getBoolean(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Int: {
                    IntColumnar columnar = IntColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addInt(slice[col].getInt(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Float: {
                    FloatColumnar columnar = FloatColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addFloat(slice[col].getFloat(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Long: {
                    LongColumnar columnar = LongColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addLong(slice[col].getLong(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Double: {
                    DoubleColumnar columnar = DoubleColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addDouble(slice[col].getDouble(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case String: {
                    StringColumnar columnar = StringColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addString(slice[col].getString(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Date: {
                    DateColumnar columnar = DateColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addDate(slice[col].getDate(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Time: {
                    TimeColumnar columnar = TimeColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addTime(slice[col].getTime(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                case Timestamp: {
                    TimestampColumnar columnar = TimestampColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addTimestamp(slice[col].getTimestamp(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
                // Any type without its own case, such as Decimal, is copied as plain objects
                // through getObject and addObject into an ObjectColumnar.
                default: {
                    ObjectColumnar columnar = ObjectColumnar.create();
                    for (BaseColumnar[] slice : slices) {
                        for (int row = 0; row < slice[col].size(); row++) {
                            columnar.addObject(slice[col].getObject(row));
                        }
                    }
                    result[col] = columnar;
                    break;
                }
            }
        }
        return result;
    }
}
