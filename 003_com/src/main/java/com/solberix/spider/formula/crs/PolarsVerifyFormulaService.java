/*
 * Exposes a formula as a read-only column: each row's value comes from evaluating the expression
 * f, with every parameter column's value at that row bound as a variable. Each thread lazily gets
 * its own calculator, built with a lookup that reports a variable's type from the matching
 * parameter column. The typed getters all funnel into eval, and the integer and floating types go
 * through a double evaluation before they are narrowed. Nothing is cached, so every read, null
 * check and comparison evaluates the formula again.
 */
package com.solberix.spider.formula.crs;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.exception.DSIllegalTypeException;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.expression.impl.polars.expression.PolarsVerifyExpressionCalculator;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CloseUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.io.IOException;
import java.util.Map;

public class PolarsVerifyFormulaService extends AbstractColReadService<Object> {
    private Map<String, ColReadService> paras;
    /**
     * One calculator per thread, because variables are bound on the calculator just before each
     * evaluation; a shared one would let threads overwrite each other's bindings between
     * addVariable and eval.
     */
    private ThreadLocal<ExpressionCalculator> local;
    private final Type type;
    private final int rowCount;

    public PolarsVerifyFormulaService(Map<String, ColReadService> map, String f, Type type, int rowCount) {
        paras = map;
        // The calculator is created on a thread's first local.get(). Every variable named in f
        // must be a key of map, otherwise map.get(s) returns null before getType is called.
        local = ThreadLocal.withInitial(() -> new PolarsVerifyExpressionCalculator(f, s -> map.get(s).getType()));
        this.type = type;
        this.rowCount = rowCount;
    }


    protected Object eval(int row, Type type) {
        ExpressionCalculator calculator = local.get();
        // Binds every parameter to its value at this row before evaluating, so the evaluation sees
        // this row's values rather than those of the previous call.
        paras.forEach((s, colReadService) -> calculator.addVariable(s, colReadService.getDetailValue(row)));
        return calculator.eval(ResultTypes.translator(type));
    }

    protected double evalD(int row) {
        return CastUtils.toDouble(eval(row, Type.Double));
    }

    @Override
    public Object getDetailValue(int row) {
        // Int, Float, Long and Double are evaluated as a double and narrowed by CastUtils; for
        // example, an Int column whose formula yields 3.0 returns the boxed result of
        // CastUtils.toInt. String and the temporal types are evaluated with their own result type,
        // and any other Type throws DSIllegalTypeException.
        switch (type) {
            case Bool:
                return getBoolDetailValue(row);
            case Int:
                return CastUtils.toObject(getIntDetailValue(row));
            case Float:
                return CastUtils.toObject(getFloatDetailValue(row));
            case Long:
                return CastUtils.toObject(getLongDetailValue(row));
            case Double:
                return CastUtils.toObject(getDoubleDetailValue(row));
            case String:
                return this.eval(row, Type.String);
            case Date:
                return this.eval(row, Type.Date);
            case Time:
                return this.eval(row, Type.Time);
            case Timestamp:
                return this.eval(row, Type.Timestamp);
            default:
                throw new DSIllegalTypeException(type);
        }
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        return CastUtils.toBoolean(this.eval(row, Type.Bool));
    }

    @Override
    public int getIntDetailValue(int row) {
        return CastUtils.toInt(this.evalD(row));
    }

    @Override
    public float getFloatDetailValue(int row) {
        return CastUtils.toFloat(this.evalD(row));
    }

    @Override
    public long getLongDetailValue(int row) {
        return CastUtils.toLong(this.evalD(row));
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return this.evalD(row);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        Object value = getDetailValue(row);
        // A NaN or other illegal float or double result counts as null, as does a null value; the
        // check evaluates the row once, and a later read evaluates it again.
        return NullUtils.isValueNull(value) || isNaN(value);
    }

    private boolean isNaN(Object value) {
        if (value instanceof Double) {
            return NullUtils.isIllegal((double) value);
        } else if (value instanceof Float) {
            return NullUtils.isIllegal((float) value);
        }
        return false;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean hasGVI() {
        return false;
    }

    @Override
    public int compare(int row1, int row2) {
        // Both rows are evaluated again on every call, so each comparison costs two formula
        // evaluations.
        return CompareUtils.compare(getDetailValue(row1), getDetailValue(row2));
    }

    @Override
    public void close() throws IOException {
        // The parameter columns are closed here, so this service owns them. The fields are set to
        // null afterwards, so a second close does nothing.
        if (paras != null) {
            CloseUtils.closeSafety(paras.values().toArray(new ColReadService[0]));
            paras = null;
        }
        if (local != null) {
            // remove clears only the calling thread's calculator.
            local.remove();
            this.local = null;
        }
    }
}
