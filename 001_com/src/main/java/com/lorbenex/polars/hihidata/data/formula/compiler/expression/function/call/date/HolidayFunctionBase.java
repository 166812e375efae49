/*
 * Shared base for calendar functions that cast their first argument to a timestamp and check it
 * against an off-day list loaded once, when the class loads. The static block builds the covered
 * date range and a lookup map. generateCall loads argument 0 into an OutlierBytecodeBlock and
 * passes it to the subclass, which appends its own call.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.HolidayFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 中国节假日相关函数的基类，重写了generateCall
 */
public abstract class HolidayFunctionBase extends AbstractBuiltinFunction {
    /**
     * The start is the first list entry parsed as an ISO date, and LocalDate.parse throws for
     * other forms during class initialization. For an empty list the start equals RECORD_END,
     * which leaves a one-day range.
     */
    protected static final LocalDate RECORD_START;
    protected static final LocalDate RECORD_END;
    protected static final Map<String, Integer> offDayMap = new HashMap<>();

    static {
        List<String> offDay = HolidayFunctionHelper.getOffDay();
        RECORD_START = offDay.isEmpty() ? LocalDate.of(LocalDate.now().getYear(), 12, 31) : LocalDate.parse(offDay.get(0));
        // The year is read from the clock once, at class load, and stays fixed for the life of the
        // loaded class.
        RECORD_END = LocalDate.of(LocalDate.now().getYear(), 12, 31);
        // Keys are the raw strings from the list; a duplicate string keeps the later index.
        for (int i = 0; i < offDay.size(); i++) {
            offDayMap.put(offDay.get(i), i);
        }
    }


    public HolidayFunctionBase(RowExpression... arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castTimestamp(arguments[0]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        OutlierBytecodeBlock block = new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(this.arguments).returnType(this.returnType)
                .defaultLoad(0);
        return appendAndInvoke(block);
    }

    /**
     * The returned block is the whole call, so an implementation must add its invocation and
     * finish the block, as ISOFFDAYCN does with visitEnd.
     */
    protected abstract BytecodeBlock appendAndInvoke(OutlierBytecodeBlock block);
}
