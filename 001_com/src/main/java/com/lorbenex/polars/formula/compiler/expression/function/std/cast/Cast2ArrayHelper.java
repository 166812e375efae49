/*
 * Decides whether a value can be cast to an array type when CAST has an array target.
 * getCastFuncSupplier dispatches on the source type through a visitor: a nullable source is
 * unwrapped, an array source is accepted only when its element types match the target's layer by
 * layer, and the scalar and NULL source types throw UnsupportedOperationException. An accepted
 * cast yields an empty block, because the array value needs no conversion.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;

import java.util.function.Function;

public class Cast2ArrayHelper extends CastHelper{

    /**
     * Full target type of the cast, possibly nullable and nested; source arrays are compared
     * against it.
     */
    private final DataType resDataType;

    public Cast2ArrayHelper(CompilerContext compilerContext, DataType resDataType, RowExpression... args) {
        super(compilerContext, args);
        this.resDataType = resDataType;
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType){
        // A fresh visitor is created per call; it holds no state of its own and reads resDataType
        // from this helper.
        return new FunctionSupplier().process(srcType);
    }


    /**
     * Each visit method receives the source type; the Void context carries nothing, since the
     * target comes from resDataType.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, Void>{

        //逐层比较数组元素类型是否一致
        private boolean arrayHasSameAttribute(DataType srcArray, DataType desArray){
            //当src是Nullable类型，在最开始的条件下不允许转换成非Nullable类型，故在这里直接判定为false.
            if (DataTypes.isNullable(srcArray) && !DataTypes.isNullable(desArray)) return false;

            // The nullable test above applies at every depth, so element Nullable(Int) against
            // element Int gives false; wrappers are removed only after it, so Int against
            // Nullable(Int) becomes Int against Int.
            srcArray = DataTypes.unwrapNullable(srcArray);
            desArray = DataTypes.unwrapNullable(desArray);
            // Equal types after unwrapping match; otherwise, if either side is not an array, there
            // is no deeper layer to compare and the next line yields false.
            if (srcArray.equals(desArray)) return true;
            else if (!DataTypes.isArray(srcArray) || !DataTypes.isArray(desArray)) return srcArray.equals(desArray);
            // Both sides are arrays with different element types, so the check goes down one
            // level; e.g. Array(Int) against Array(Nullable(Int)) recurses to Int against
            // Nullable(Int), which is true, while Array(Int) against Array(Long) ends in false.
            return arrayHasSameAttribute(srcArray.getInnerDataType(), desArray.getInnerDataType());
        }


        /**
         * Scalar sources, from bit through date, cannot become arrays through CAST; each of these
         * visit methods throws and puts the source type in the message.
         */
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + boolType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + intType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + longType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + floatType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + doubleType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + stringType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timeType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timestampType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, Void context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + dateType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, Void context) {
            // A nullable source is judged by its inner type, so Nullable(Array(Int)) is compared
            // as Array(Int); CAST.defineReturnType already rejects a nullable source with a
            // non-nullable target at the top level.
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, Void context) {
            // A NULL-typed source that reaches this visitor is refused like the scalar types.
            throw new UnsupportedOperationException("Cast公式暂不支持 " + nullDataType + " to Array");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, Void context) {
            // arrayType is the source with its nullable wrapper removed, and resDataType is the
            // whole target; when they match, the empty block adds no bytecode, and
            // CAST.generateCall compiles the array argument as it is.
            if (arrayHasSameAttribute(arrayType, resDataType)){
                return (rowExpressionCompiler) -> new BytecodeBlock();
            }else {
                // A mismatch, e.g. Array(Long) to Array(Int), stops compilation instead of
                // converting elements.
                throw new UnsupportedOperationException("unSupport cast:" + arrayType + "->" + resDataType);
            }
        }
    }

}
