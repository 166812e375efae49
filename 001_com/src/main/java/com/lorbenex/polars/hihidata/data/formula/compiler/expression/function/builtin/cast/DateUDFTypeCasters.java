/*
 * Defines formula cast functions that turn a value into calendar-style user-defined types:
 * year-week, year-month, year-season, month-day and year-period. The first four name a conversion
 * method and a return type, and leave bytecode generation to AbstractCast2UDFDateTypeFunction.
 * Cast2YearSeason also converts year-month input directly with DateUtils.yearMonth2YearSeason.
 * Cast2YearPeriod builds its own type visitor and reads its start and step from constant arguments
 * in getReturnType. It stores them in fields that the visitor reads when it emits code, so those
 * fields hold the constants only after getReturnType has run.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.data.type.YearMonthType;
import com.lorbenex.polars.hihidata.data.type.YearPeriodType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

/**
 * Serves only as a holder for the nested cast functions and has no members of its own.
 */
public abstract class DateUDFTypeCasters {
    @FunctionName("@cast2yearweek")
    public static class Cast2YearWeek extends AbstractCast2UDFDateTypeFunction {
        public Cast2YearWeek(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        /**
         * The returned name is handed to the base class as the conversion to call; the sibling
         * casts differ only in this name and their return type.
         */
        @Override
        protected @NotNull String getConvertFunctionName() {
            return "timestamp2YearWeek";
        }

        @Override
        protected @NotNull UserDefineType getReturnType(RowExpression[] rowExpressions) {
            return HiDataTypes.YEAR_WEEK;
        }
    }

    @FunctionName("@cast2yearmonth")
    public static class Cast2YearMonth extends AbstractCast2UDFDateTypeFunction {
        public Cast2YearMonth(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        @Override
        protected @NotNull String getConvertFunctionName() {
            return "timestamp2YearMonth";
        }

        @Override
        protected @NotNull UserDefineType getReturnType(RowExpression[] rowExpressions) {
            return HiDataTypes.YEAR_MONTH;
        }
    }

    @FunctionName("@cast2yearseason")
    public static class Cast2YearSeason extends AbstractCast2UDFDateTypeFunction {
        public Cast2YearSeason(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        @Override
        protected @NotNull String getConvertFunctionName() {
            return "timestamp2YearSeason";
        }

        @Override
        protected @NotNull UserDefineType getReturnType(RowExpression[] rowExpressions) {
            return HiDataTypes.YEAR_SEASON;
        }

        @Override
        protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
            // Keeps every input type the base supplier already handles and changes only the
            // year-month case.
            return new AbstractCast2UDFDateTypeFunction.AbstractUDFTypeCastSupplier(compilerContext) {
                @Override
                public BytecodeNode visitUserDefine(UserDefineType udfType, LabelNode context) {
                    // A year-month value is consumed as an int and mapped straight to an int
                    // year-season, with no detour through a timestamp; other user-defined types
                    // fall back to the base handling.
                    if (udfType instanceof YearMonthType) {
                        return new BytecodeBlock().invokeStatic(DateUtils.class, "yearMonth2YearSeason", int.class, int.class);
                    }
                    return super.visitUserDefine(udfType, context);
                }
            };
        }
    }

    @FunctionName("@cast2monthday")
    public static class Cast2MonthDay extends AbstractCast2UDFDateTypeFunction {
        public Cast2MonthDay(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        @Override
        protected @NotNull String getConvertFunctionName() {
            return "timestamp2MonthDay";
        }

        @Override
        protected @NotNull UserDefineType getReturnType(RowExpression[] rowExpressions) {
            return HiDataTypes.MONTH_DAY;
        }
    }

    /**
     * Takes three arguments: the value, then a constant start and a constant step, both checked in
     * getReturnType.
     */
    @FunctionName("@cast2yearperiod")
    public static class Cast2YearPeriod extends AbstractCastFunction {
        /**
         * Filled by getReturnType from the second argument and pushed as a long literal into the
         * generated timestamp2YearPeriod call.
         */
        private long start;
        /**
         * Filled by getReturnType from the third argument, at least 1, and pushed as an int
         * literal after start.
         */
        private int step;

        public Cast2YearPeriod(RowExpression... rowExpressions) {
            super(3, rowExpressions);
        }

        @Override
        protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
            return new AbstractDataTypeVisitor<BytecodeNode, LabelNode>() {

                @Override
                public BytecodeNode visitString(StringDataType stringType, LabelNode context) {
                    LabelNode fail = new LabelNode();
                    // The string is first turned into a date-time value by string2Date and then
                    // goes through the same code as a timestamp; the block ends with a jump to the
                    // context label.
                    return SupportErrCast2Date.string2Date(compilerContext, returnType, fail).append(
                            visitTimestamp(DataTypes.TIMESTAMP, context)
                    ).gotoLabel(context);
                }

                @Override
                public BytecodeNode visitTimestamp(TimestampDataType timestampType, LabelNode context) {
                    // Calls DateUtils.timestamp2YearPeriod with signature (long, long, int)
                    // returning int: the input long is already on the stack, and start and step
                    // are pushed after it.
                    return new BytecodeBlock().push(start).push(step).invokeStatic(DateUtils.class, "timestamp2YearPeriod", int.class, long.class, long.class, int.class);
                }

                @Override
                public BytecodeNode visitDate(DateDataType dateType, LabelNode context) {
                    // Dates and times reuse the timestamp path, passing DataTypes.TIMESTAMP as the
                    // type.
                    return visitTimestamp(DataTypes.TIMESTAMP, context);
                }

                @Override
                public BytecodeNode visitTime(TimeDataType dateType, LabelNode context) {
                    return visitTimestamp(DataTypes.TIMESTAMP, context);
                }

                @Override
                protected BytecodeNode defaultProcess(DataType dataType) {
                    // Any other input type: its value is popped, 0 is pushed as the result, and
                    // the value error is appended.
                    return new BytecodeBlock().append(Instruments.pop(dataType)).append(OpCode.ICONST_0).append(valueError());
                }

                @Override
                public BytecodeNode visitNullable(NullableDataType nullableType, LabelNode context) {
                    // Nullable and error-carrying types are unwrapped and dispatched again, so a
                    // nullable string still reaches visitString.
                    return  nullableType.unwrap().accept(this, context);
                }

                @Override
                public BytecodeNode visitErrable(SupportErrorDataType errorDataType, LabelNode context) {
                    return errorDataType.unwrap().accept(this, context);
                }
            };
        }

        @Override
        protected @NotNull UserDefineType getReturnType(RowExpression[] rowExpressions) {
            // Validates the extra arguments and fills the start and step fields as a side effect;
            // for arguments (x, 2000, 3) this gives start=2000, step=3 and YearPeriodType(2000,
            // 3).
            RowExpression start = rowExpressions[1];
            RowExpression step = rowExpressions[2];
            // Both must be numeric constants so that their values are known while compiling.
            Preconditions.checkArgument(start instanceof ConstantExpression && DataTypes.isNumber(start.getType()));
            Preconditions.checkArgument(step instanceof ConstantExpression && step.getType().isNumber());
            long startVal = ((Number)((ConstantExpression) start).getValue()).longValue();
            this.start = startVal;
            int stepVal = ((Number)((ConstantExpression) step).getValue()).intValue();
            this.step = stepVal;
            // Checked after intValue truncation, so a constant 0.5 becomes 0 and is rejected,
            // while 2.9 becomes 2 and passes.
            Preconditions.checkArgument(this.step>=1, "step must >= 1");
            DataType inputType = rowExpressions[0].getType();
            YearPeriodType returnType = new YearPeriodType(startVal, stepVal);
            // A year-period input is passed the new target type through autoCastWith;
            // isNeedProcess then emits no conversion for it.
            if (inputType instanceof YearPeriodType) {
                ((YearPeriodType) inputType).autoCastWith(returnType);
            }
            return returnType;
        }

        @Override
        protected boolean isNeedProcess(DataType inputType, DataType returnType) {
            // Year-period input needs no generated conversion whatever its start and step; all
            // other types follow the base rule.
            if (inputType instanceof YearPeriodType) {
                return false;
            }
            return super.isNeedProcess(inputType, returnType);
        }
    }
}
