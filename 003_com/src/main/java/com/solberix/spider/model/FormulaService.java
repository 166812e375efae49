/*
 * Serves a formula as a column-read service whose values are computed per row from parameter
 * services. Each thread gets its own calculator, so concurrent reads do not share variable
 * bindings. Numeric getters evaluate the formula as Double and then cast, while Bool, String and
 * the date types evaluate in their own type. getDetailValue picks a path by the declared type.
 * close closes every parameter service and drops the calling thread's calculator.
 */
package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.exception.DSIllegalTypeException;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.expression.api.engine.SpiderExpression;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CloseUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

public class FormulaService extends AbstractColReadService<Object> {

    private Map<String, ColReadService> paras;
    private ThreadLocal<ExpressionCalculator> local;
    private final Type type;
    private final int rowCount;

    public FormulaService(Map<String, ColReadService> map, String formula, Type type, int rowCount) {
        this.paras = map;
        // A thread's calculator is created on its first local.get(), with a variable-type map
        // collected from the parameter services at that time.
        this.local = ThreadLocal.withInitial(() -> Expressions.calculator(formula,
                map.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getType()))::get,
                SpiderExpression.TYPE));
        this.type = type;
        this.rowCount = rowCount;
    }

    protected Object eval(int row, Type type) {
        ExpressionCalculator calculator = local.get();
        // Binds every parameter's detail value for this row into this thread's calculator,
        // overwriting the previous row's values.
        paras.forEach((s, colReadService) -> calculator.addVariable(s, colReadService.getDetailValue(row)));
        // The requested type selects the result translator, so one formula can be read as several
        // types.
        return calculator.eval(ResultTypes.translator(type));
    }

    protected double evalD(int row) {
        // Int, long, float and double reads all pass through here. For example, a result of 3.7
        // comes back as 3.7 and is then cast by the calling getter.
        return CastUtils.toDouble(eval(row, Type.Double));
    }

    @Override
    public Object getDetailValue(int row) {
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
                return eval(row, Type.String);
            case Date:
                return eval(row, Type.Date);
            case Time:
                return eval(row, Type.Time);
            case Timestamp:
                return eval(row, Type.Timestamp);
            default:
                // Any type outside the nine listed cases throws DSIllegalTypeException.
                throw new DSIllegalTypeException(type);
        }
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        return CastUtils.toBoolean(eval(row, Type.Bool));
    }

    @Override
    public int getIntDetailValue(int row) {
        return CastUtils.toInt(evalD(row));
    }

    @Override
    public float getFloatDetailValue(int row) {
        return CastUtils.toFloat(evalD(row));
    }

    @Override
    public long getLongDetailValue(int row) {
        return CastUtils.toLong(evalD(row));
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return evalD(row);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        Object value = getDetailValue(row);
        // A Double or Float result for which NullUtils.isIllegal holds is also reported as null,
        // in addition to what isValueNull detects.
        return NullUtils.isValueNull(value) || isNaN(value);
    }

    private boolean isNaN(Object value) {
        if (value instanceof Double) {
            return NullUtils.isIllegal(((Double) value));
        } else {
            return value instanceof Float && NullUtils.isIllegal(((Float) value));
        }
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
        return CompareUtils.compare(getDetailValue(row1), getDetailValue(row2));
    }

    @Override
    public void close() throws IOException {
        // Fields are nulled after release, so a second close does nothing. local.remove clears
        // only the calling thread's calculator.
        if (paras != null) {
            CloseUtils.closeSafety(paras.values().toArray(new ColReadService[0]));
            paras = null;
        }
        if (local != null) {
            local.remove();
            local = null;
        }
    }
}
