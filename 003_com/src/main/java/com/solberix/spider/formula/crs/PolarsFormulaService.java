/*
 * Column read service whose values come from evaluating a formula over other column services for
 * each requested row. A ColReadServiceFormulaCalculator, built from the formula and the input map,
 * supplies the compiled instance, the argument array and the result type. Each thread lazily gets
 * its own formula instance and Picker through ThreadLocals. Every getter runs eval for the row and
 * then reads the typed result back from that thread's picker. close releases the inputs and the
 * calling thread's cached objects.
 */
package com.solberix.spider.formula.crs;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.expression.impl.polars.Picker;
import com.solberix.expression.impl.polars.Pickers;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CloseUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.io.IOException;
import java.util.Map;

public class PolarsFormulaService extends AbstractColReadService<Object> {
    /**
     * Input services by name; close closes them and clears the reference.
     */
    private Map<String, ColReadService> paras;
    private final ColReadServiceFormulaCalculator compiler;
    /**
     * One compiled formula instance per thread, created the first time that thread calls get(); a
     * compilation failure surfaces as a RuntimeException from get().
     */
    private ThreadLocal<ColReadServiceFormulaInterface> formulaInstance;
    /**
     * Per-thread result holder created from the compiler's return type; eval writes into it and
     * the getters read it back.
     */
    private ThreadLocal<Picker> picker;
    /**
     * Declared result type; selects the branch in getDetailValue and the null test in
     * isDetailValueNull.
     */
    private final Type type;
    private final int rowCount;

    public PolarsFormulaService(Map<String, ColReadService> map, String formula, Type type, int rowCount) {
        this.paras = map;
        this.compiler = new ColReadServiceFormulaCalculator(formula, map);
        this.type = type;
        this.rowCount = rowCount;
        this.picker = ThreadLocal.withInitial(() -> {
            return Pickers.createFrom(this.compiler.getPolarsReturnType());
        });
        this.formulaInstance = ThreadLocal.withInitial(() -> {
            try {
                // Runs once per thread; the checked reflection exceptions are wrapped with the
                // formula text in the message.
                return this.compiler.genCalculator();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Compile failed " + formula, e);
            }
        });
    }

    @Override
    public Object getDetailValue(int row) {
        // Numeric types go through the typed getters and are boxed, so Float and Double also get
        // the illegal-value replacement. String is read straight from the picker, and Date, Time
        // and Timestamp convert its long result. Any other type throws IllegalStateException.
        switch (this.type) {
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
                formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
                return picker.get().getString();
            case Date:
                formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
                return CastUtils.toDate(picker.get().getLong());
            case Time:
                formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
                return CastUtils.toTime(picker.get().getLong());
            case Timestamp:
                formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
                return CastUtils.toTimestamp(picker.get().getLong());
            default:
                throw new IllegalStateException(String.valueOf(this.type));
        }
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
        return picker.get().getBool();
    }

    @Override
    public int getIntDetailValue(int row) {
        formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
        return picker.get().getInt();
    }

    @Override
    public float getFloatDetailValue(int row) {
        formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
        float r = picker.get().getFloat();
        if (NullUtils.isIllegal(r)) {
            // 非法结果返回 -Float.MAX_VALUE
            return -Float.MAX_VALUE;
        }
        return r;
    }

    @Override
    public long getLongDetailValue(int row) {
        formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
        return picker.get().getLong();
    }

    @Override
    public double getDoubleDetailValue(int row) {
        formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
        double r = picker.get().getDouble();
        if (NullUtils.isIllegal(r)) {
            // 非法结果返回 -Double.MAX_VALUE
            return -Double.MAX_VALUE;
        }
        return r;
    }

    @Override
    public boolean isDetailValueNull(int row) {
        // This runs a full evaluation for the row.
        if (this.type == Type.Float) {
            // Float and Double test the raw picker value, because the typed getters replace an
            // illegal value with -MAX_VALUE and the test would not see it.
            formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
            return NullUtils.isIllegal(picker.get().getFloat());
        }
        if (this.type == Type.Double) {
            formulaInstance.get().eval(compiler.getFixedParas(), row, picker.get());
            return NullUtils.isIllegal(picker.get().getDouble());
        }
        // Any other type counts as null only when getDetailValue returns null.
        return getDetailValue(row) == null;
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
    public int compare(int rowOne, int rowTwo) {
        // Each comparison evaluates the formula twice, once for each row, and compares the
        // converted objects.
        return CompareUtils.compare(getDetailValue(rowOne), getDetailValue(rowTwo));
    }

    @Override
    public void close() throws IOException {
        // Closes every input service, then removes only the calling thread's picker and formula
        // instance. Afterwards the fields are null, so any getter called later throws
        // NullPointerException; a second close does nothing.
        if (paras != null) {
            CloseUtils.closeSafety(paras.values().toArray(new ColReadService[0]));
            paras = null;
        }
        if (picker != null) {
            picker.remove();
            picker = null;
        }
        if (formulaInstance != null) {
            formulaInstance.remove();
            formulaInstance = null;
        }
    }
}
