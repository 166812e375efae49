/*
 * Concatenates the rows of several data models column by column into one array-backed model. For
 * each entry of the type array, a visitor picks the matching typed columnar. It appends that
 * column's value from every row of every model, in array order, and adds the finished column to a
 * shared list. Bool, string, date, time and timestamp columns are dictionary compressed before
 * being stored; int, float, long and double columns are stored as built. Each output column holds
 * as many values as all the inputs have rows together.
 */
package com.solberix.spider.impl;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.constant.TypeVoidVisitor;
import com.solberix.spider.common.compress.CompressUtils;
import com.solberix.spider.common.struct.columnar.BoolColumnar;
import com.solberix.spider.common.struct.columnar.DateColumnar;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;
import com.solberix.spider.common.struct.columnar.FloatColumnar;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.spider.common.struct.columnar.LongColumnar;
import com.solberix.spider.common.struct.columnar.StringColumnar;
import com.solberix.spider.common.struct.columnar.TimeColumnar;
import com.solberix.spider.common.struct.columnar.TimestampColumnar;
import com.solberix.spider.model.ArraySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class UnionAllAndCompressFunction implements BiFunction<Type[], DataModel[], SpiderDataModel> {

    @Override
    public SpiderDataModel apply(Type[] types, DataModel[] dataModels) {

        // Arrays that EmptyUtils reports as empty are rejected with an exception that carries no
        // message.
        if (EmptyUtils.isEmpty(dataModels) || EmptyUtils.isEmpty(types)) {
            throw new IllegalArgumentException();
        }
        // Columns are added in type order, so a column's position in this list equals its index in
        // types.
        List<Columnar> columnarList = new ArrayList<>();

        // The types array sets the column count; every model is read at the same column index with
        // the getter for that type.
        for (int col = 0; col < types.length; col++) {
            Type type = types[col];
            // Copied to a final local so the anonymous visitor can capture the loop index.
            final int finalCol = col;
            type.acceptVoid(new TypeVoidVisitor() {
                @Override
                public void visitBool() {
                    BoolColumnar columnar = BoolColumnar.empty();
                    // Example: models with 3 and 2 rows give a column of 5 values, the first
                    // model's 3 rows first.
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addBool(dataModel.getBoolean(row, finalCol));
                        }
                    }
                    // The compressed result, not the raw columnar, is what goes into the list.
                    columnarList.add(CompressUtils.dicCompress(columnar));
                }

                @Override
                public void visitInt() {
                    IntColumnar columnar = IntColumnar.empty();
                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addInt(dataModel.getInt(row, finalCol));
                        }
                    }
                    // Int columns are stored uncompressed, as are float, long and double below.
                    columnarList.add(columnar);
                }

                @Override
                public void visitFloat() {
                    FloatColumnar columnar = FloatColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addFloat(dataModel.getFloat(row, finalCol));

                        }
                    }

                    columnarList.add(columnar);
                }

                @Override
                public void visitLong() {
                    LongColumnar columnar = LongColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addLong(dataModel.getLong(row, finalCol));

                        }
                    }

                    columnarList.add(columnar);
                }

                @Override
                public void visitDouble() {
                    DoubleColumnar columnar = DoubleColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addDouble(dataModel.getDouble(row, finalCol));
                        }
                    }


                    columnarList.add(columnar);
                }

                @Override
                public void visitString() {
                    StringColumnar columnar = StringColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addString(dataModel.getString(row, finalCol));
                        }
                    }

                    // Strings are dictionary compressed like bool, date, time and timestamp.
                    columnarList.add(CompressUtils.dicCompress(columnar));

                }

                @Override
                public void visitDate() {
                    DateColumnar columnar = DateColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addDate(dataModel.getDate(row, finalCol));

                        }
                    }

                    columnarList.add(CompressUtils.dicCompress(columnar));

                }

                @Override
                public void visitTime() {
                    TimeColumnar columnar = TimeColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addTime(dataModel.getTime(row, finalCol));
                        }
                    }

                    columnarList.add(CompressUtils.dicCompress(columnar));

                }

                @Override
                public void visitTimestamp() {
                    TimestampColumnar columnar = TimestampColumnar.empty();

                    for (DataModel dataModel : dataModels) {
                        for (int row = 0; row < dataModel.getRowSize(); row++) {
                            columnar.addTimestamp(dataModel.getTimestamp(row, finalCol));
                        }
                    }

                    columnarList.add(CompressUtils.dicCompress(columnar));

                }
            });

        }
        // The list order becomes the column order of the returned model.
        return ArraySpiderDataModel.array(columnarList.toArray(new Columnar[0]));
    }
}
