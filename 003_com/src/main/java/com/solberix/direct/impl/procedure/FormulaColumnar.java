/*
 * A column computed on demand from an expression. Each read loads the value of every parameter
 * column at that row into the calculator as a variable, evaluates the expression and converts the
 * result to the requested type with CastUtils. Nothing is cached, so every read evaluates the
 * expression again, including both rows in compare.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

/**
 * @Description: 公式求值列 最终生成在内存
 */
public class FormulaColumnar extends AbstractColumnar {
    /**
     * Maps variable names to the columns that supply their values; all of them are read at the
     * same row.
     */
    private final Map<String, Columnar> paras;
    private final ExpressionCalculator calculator;
    private final Type type;
    private final int rowSize;

    public FormulaColumnar(Map<String, Columnar> paras, Type type, int rowSize, ExpressionCalculator calculator) {
        this.paras = paras;
        this.calculator = calculator;
        this.type = type;
        this.rowSize = rowSize;
    }

    private Object eval(int row) {
        // Every mapped name is set again for this row before eval, so no value left from an
        // earlier row remains under those names.
        paras.forEach((k, v) -> calculator.addVariable(k, v.getObject(row)));
        return calculator.eval(ResultTypes.object());
    }

    @Override
    public ColumnMeta getMeta() {
        // Reports the declared type and rowSize, not the type that the expression actually
        // produces.
        return ColumnMetaImpl.Seq(type, rowSize);
    }

    @Override
    public boolean getBool(int row) {
        return CastUtils.toBoolean(eval(row));
    }

    @Override
    public int getInt(int row) {
        return CastUtils.toInt(eval(row));
    }

    @Override
    public double getDouble(int row) {
        return CastUtils.toDouble(eval(row));
    }

    @Override
    public long getLong(int row) {
        return CastUtils.toLong(eval(row));
    }

    @Override
    public float getFloat(int row) {
        return CastUtils.toFloat(eval(row));
    }

    @Override
    public String getString(int row) {
        return CastUtils.toString(eval(row));
    }

    @Override
    public Date getDate(int row) {
        return CastUtils.toDate(eval(row));
    }

    @Override
    public Time getTime(int row) {
        return CastUtils.toTime(eval(row));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return CastUtils.toTimestamp(eval(row));
    }

    @Override
    public Object getObject(int row) {
        return eval(row);
    }

    @Override
    public int getSize() {
        // The size is the rowSize passed in and is not derived from the parameter columns.
        return rowSize;
    }

    @Override
    public int compare(int row1, int row2) {
        return CompareUtils.compare(getObject(row1), getObject(row2));
    }

}
