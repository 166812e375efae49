/*
 * Presents a formula as a read-only column whose cells are computed on demand. Each read binds the
 * current row's value from every parameter column to the formula's variables and evaluates it, and
 * the typed getters cast that object result. Nothing is cached, so every read and every comparison
 * evaluates the formula again. One calculator serves all reads of an instance, and its variables
 * are overwritten before each evaluation.
 */
package com.solberix.spider.model;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.expression.api.engine.SpiderExpression;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

/**
 * formula columns
 */
public class FormulaColumnar extends AbstractColumnar {
    private final Map<String, Columnar> paras;
    private final ExpressionCalculator calculator;

    private final Type type;
    private final int rowSize;

    public FormulaColumnar(Map<String, Columnar> paras, String formula, Type type, int rowSize) {
        this.paras = paras;
        // The type resolver looks up each variable name in paras, so every variable the formula
        // uses is expected to have an entry there.
        calculator = Expressions.calculator(formula, key -> paras.get(key).getMeta().getType(), SpiderExpression.TYPE);
        this.type = type;
        this.rowSize = rowSize;
    }

    private Object eval(int row) {
        // All parameters are rebound for this row before evaluation, replacing the previous row's
        // values in the shared calculator.
        paras.forEach((s, columnar) -> calculator.addVariable(s, columnar.getObject(row)));
        return calculator.eval(ResultTypes.object());
    }

    @Override
    public ColumnMeta getMeta() {
        // The metadata is rebuilt on each call from the declared type and row count, not from what
        // the formula returns.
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
        return rowSize;
    }

    @Override
    public int compare(int row1, int row2) {
        // This compares evaluated objects, so each comparison evaluates the formula twice, once
        // per row.
        return CompareUtils.compare(getObject(row1), getObject(row2));
    }
}
