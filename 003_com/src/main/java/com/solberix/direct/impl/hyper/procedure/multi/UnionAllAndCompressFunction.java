/*
 * Concatenates the rows of several data models into one columnar data model, building one output
 * column per entry in types. For each column index, the Type visitor picks a matching typed
 * columnar. It appends that column's value from every row of every model, in array order, and adds
 * the finished columnar to a shared list. Boolean, string, date, time and timestamp columns go
 * through CompressUtil before being added. Int, float, long and double columns are added as built.
 * The list order becomes the column order of the returned ColumnarDataModel.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.compress.CompressUtil;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.constant.TypeVoidVisitor;
import com.solberix.impl.data.columnar.BooleanColumnar;
import com.solberix.impl.data.columnar.DateColumnar;
import com.solberix.impl.data.columnar.DoubleColumnar;
import com.solberix.impl.data.columnar.FloatColumnar;
import com.solberix.impl.data.columnar.IntColumnar;
import com.solberix.impl.data.columnar.LongColumnar;
import com.solberix.impl.data.columnar.StringColumnar;
import com.solberix.impl.data.columnar.TimeColumnar;
import com.solberix.impl.data.columnar.TimestampColumnar;
import com.solberix.impl.datamodel.ColumnarDataModel;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * A BiFunction whose first argument gives the type of each output column and whose second supplies
 * the models to stack. Every model must expose at least types.length columns, read by the same
 * index.
 */
public class UnionAllAndCompressFunction implements BiFunction<Type[], DataModel[], DataModel> {
    @Override
    public DataModel apply(final Type[] types, final DataModel[] dataModels) {
        // Empty model or type arrays fail at once with an unmessaged IllegalArgumentException, so
        // a result with zero columns or zero source models is never built.
        if (EmptyUtils.isEmpty(dataModels) || EmptyUtils.isEmpty(types)) {
            throw new IllegalArgumentException();
        }
        // Each visit method below adds exactly one columnar, so list position equals column
        // position for every type that reaches one of them.
        final List<BaseColumnar> columnarList = new ArrayList<>();
        for (int col = 0; col < types.length; col++) {
            final Type type = types[col];
            // The anonymous visitor can capture only effectively final locals, and col changes
            // every iteration, so the index is copied.
            final int finalCol = col;
            type.acceptVoid(new TypeVoidVisitor() {
                @Override
                public void visitBool() {
                    // With two models of 3 and 2 rows, this column gets 5 values: rows 0-2 of the
                    // first model, then rows 0-1 of the second. A model with zero rows contributes
                    // nothing.
                    final BooleanColumnar columnar = BooleanColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addBoolean(dataModel.getBoolean(row, finalCol));
                        }
                    }
                    // The compressed form replaces the raw columnar in the result.
                    columnarList.add(CompressUtil.compressBoolean(columnar));
                }

                @Override
                public void visitInt() {
                    final IntColumnar columnar = IntColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addInt(dataModel.getInt(row, finalCol));
                        }
                    }
                    // Int values are appended to the result uncompressed.
                    columnarList.add(columnar);
                }

                @Override
                public void visitFloat() {
                    final FloatColumnar columnar = FloatColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addFloat(dataModel.getFloat(row, finalCol));
                        }
                    }
                    columnarList.add(columnar);
                }

                @Override
                public void visitLong() {
                    final LongColumnar columnar = LongColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addLong(dataModel.getLong(row, finalCol));
                        }
                    }
                    columnarList.add(columnar);
                }

                @Override
                public void visitDouble() {
                    final DoubleColumnar columnar = DoubleColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addDouble(dataModel.getDouble(row, finalCol));
                        }
                    }
                    columnarList.add(columnar);
                }

                @Override
                public void visitString() {
                    final StringColumnar columnar = StringColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addString(dataModel.getString(row, finalCol));
                        }
                    }
                    // String columns are stored in the form CompressUtil returns.
                    columnarList.add(CompressUtil.compressString(columnar));
                }

                @Override
                public void visitDate() {
                    final DateColumnar columnar = DateColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addDate(dataModel.getDate(row, finalCol));
                        }
                    }
                    columnarList.add(CompressUtil.compressDate(columnar));
                }

                @Override
                public void visitTime() {
                    final TimeColumnar columnar = TimeColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addTime(dataModel.getTime(row, finalCol));
                        }
                    }
                    columnarList.add(CompressUtil.compressTime(columnar));
                }

                @Override
                public void visitTimestamp() {
                    final TimestampColumnar columnar = TimestampColumnar.create();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addTimestamp(dataModel.getTimestamp(row, finalCol));
                        }
                    }
                    columnarList.add(CompressUtil.compressTime(columnar));
                }
            });
        }
        // The list is converted to an array in visit order, so result column i holds the stacked
        // values of input column i.
        return ColumnarDataModel.create(columnarList.toArray(new BaseColumnar[0]));
    }
}
