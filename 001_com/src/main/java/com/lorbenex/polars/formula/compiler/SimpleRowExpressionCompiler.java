/*
 * Compiles a RowExpression to bytecode by handing it to a RowExpressionCompileVisitor. That
 * visitor is built in the constructor from a static, replaceable factory. ConstantCompiler chooses
 * the load instruction for a literal from its data type, binding values that are not JVM constants
 * through the call site binder. SimpleCompilerContext exposes a method's class, scope and binder,
 * and gives a write-and-read view of the scope variable wasNull. Because the visitor is created at
 * construction, a factory registered later affects only compilers created after it.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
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
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.Constant;
import io.airlift.bytecode.instruction.VariableInstruction;

import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;

public class SimpleRowExpressionCompiler implements RowExpressionCompiler {

    /**
     * Factory used by every new compiler; by default it builds a RowExpressionCompileVisitor from
     * this compiler and its input compiler.
     */
    protected static RowExpressionCompileVisitorRegister defaultCompile = RowExpressionCompileVisitor::new;

    protected RowExpressionCompileVisitor rowExpressionCompileVisitor;

    /**
     * A null input compiler fails before the factory is called.
     */
    public SimpleRowExpressionCompiler(InputCompiler inputCompiler) {
        Objects.requireNonNull(inputCompiler, "inputCompiler is null");
        rowExpressionCompileVisitor = defaultCompile.register(this, inputCompiler);
    }

    /**
     * Replaces the factory for all compilers created later; existing instances keep the visitor
     * they already built.
     */
    public static void registerCompileVisitor(RowExpressionCompileVisitorRegister register) {
        defaultCompile = register;
    }

    @Override
    public BytecodeNode compile(RowExpression rowExpression, CompilerContext context) {
        // Double dispatch: the expression's node type picks the visitor method, and the context
        // supplies the scope and binder.
        return rowExpression.accept(rowExpressionCompileVisitor, context);
    }

    /**
     * Emits the load of a literal value for the data type it is processed with.
     */
    public static class ConstantCompiler extends DataTypeVoidVisitor<BytecodeNode> {
        /**
         * The raw literal, cast by each visit method: Boolean for bool, any Number for numeric
         * types, String for string, and DataColumn for arrays. Date, time and timestamp accept a
         * Number or the matching java.sql type.
         */
        protected final Object value;

        protected final CompilerContext context;

        public ConstantCompiler(Object value, CompilerContext context) {
            this.value = value;
            this.context = context;
        }

        @Override
        public BytecodeNode visitBit(BitDataType dataType) {
            // Bit and byte literals cannot be compiled.
            throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeNode visitByte(ByteDataType dataType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public BytecodeNode visitBool(BoolDataType dataType) {
            // Unboxes the value, so a null value throws NullPointerException.
            return Constant.loadBoolean((Boolean) value);
        }

        @Override
        public BytecodeNode visitInt(IntDataType dataType) {
            // Any Number is narrowed with intValue; for example, a Double 2.9 loads the int 2.
            return Constant.loadInt(((Number) value).intValue());
        }

        @Override
        public BytecodeNode visitLong(LongDataType dataType) {
            return Constant.loadLong(((Number) value).longValue());
        }

        @Override
        public BytecodeNode visitFloat(FloatDataType dataType) {
            return Constant.loadFloat(((Number) value).floatValue());
        }

        @Override
        public BytecodeNode visitDouble(DoubleDataType dataType) {
            return Constant.loadDouble(((Number) value).doubleValue());
        }

        @Override
        public BytecodeNode visitString(StringDataType dataType) {
            Preconditions.checkState(value != null, "value is null");

            // The string is encoded as UTF-8 into a UTF8String and bound through the call site
            // binder, since it has no direct load instruction.
            UTF8String constant = UTF8String.fromBytes(((String) value).getBytes(StandardCharsets.UTF_8));

            return ConstantBytecodeExpression.constant(context.getCallSiteBinder(), constant, UTF8String.class);
        }

        @Override
        public BytecodeNode visitTime(TimeDataType dataType) {

            // A numeric value is used as is; otherwise the value must be a java.sql.Time, and its
            // getTime milliseconds are loaded.
            if (value instanceof Number) {
                return Constant.loadLong(((Number) value).longValue());
            }

            return Constant.loadLong(((Time) value).getTime());
        }

        @Override
        public BytecodeNode visitTimestamp(TimestampDataType dataType) {
            if (value instanceof Number) {
                return Constant.loadLong(((Number) value).longValue());
            }

            return Constant.loadLong(((Timestamp) value).getTime());
        }

        @Override
        public BytecodeNode visitNull(NullDataType dataType) {

            // Pushes a null reference whatever the value is.
            return Constant.loadNull();
        }

        @Override
        public BytecodeNode visitArray(ArrayDataType arrayType, Void c) {
            Preconditions.checkState(value != null, "value is null");

            // The column is bound through the call site binder as a DataColumn constant.
            DataColumn dataColumn = (DataColumn) value;

            return ConstantBytecodeExpression.constant(context.getCallSiteBinder(), dataColumn, DataColumn.class);
        }

        @Override
        public BytecodeNode visitDate(DateDataType dataType) {

            if (value instanceof Number) {
                return Constant.loadLong(((Number) value).longValue());
            }

            return Constant.loadLong(((Date) value).getTime());
        }

        @Override
        public BytecodeNode visitNullable(NullableDataType dataType) {
            // Nullable types compile by their inner type, so a nullable int literal loads like an
            // int.
            return this.process(dataType.getInnerDataType());
        }
    }

    public interface RowExpressionCompileVisitorRegister {
        /**
         * Builds the visitor for a compiler and input compiler; called once per compiler
         * construction.
         */
        RowExpressionCompileVisitor register(RowExpressionCompiler rowExpressionCompiler, InputCompiler inputCompiler);
    }

    public static class SimpleCompilerContext implements CompilerContext {
        private final ClassDefinition classDefinition;
        private final MethodDefinition methodDefinition;
        private final CallSiteBinder callSiteBinder;
        private final Scope scope;

        public SimpleCompilerContext(ClassDefinition classDefinition, MethodDefinition methodDefinition, CallSiteBinder callSiteBinder) {
            this.callSiteBinder = Objects.requireNonNull(callSiteBinder, "callSiteBinder is null");
            this.classDefinition = Objects.requireNonNull(classDefinition, "classDefinition is null");
            this.methodDefinition = Objects.requireNonNull(methodDefinition, "methodDefinition is null");
            // Taken from the method definition once, so all lookups share that method's variables.
            this.scope = methodDefinition.getScope();
        }

        @Override
        public CallSiteBinder getCallSiteBinder() {
            return callSiteBinder;
        }

        @Override
        public ClassDefinition getClassDefinition() {
            return classDefinition;
        }

        @Override
        public Scope getScope() {
            return scope;
        }

        /**
         * Looks up the scope variable wasNull on each call. Writes go through set, which stores a
         * value into that variable, and reads load the variable itself.
         */
        @Override
        public GlobalVariable getWasNull() {
            Variable wasNull = scope.getVariable("wasNull");
            return new GlobalVariable("wasNull", ParameterizedType.type(boolean.class)) {
                @Override
                public BytecodeNode set(BytecodeNode value) {
                    // The value node runs first and must leave one boolean on the stack for the
                    // store to consume.
                    return new BytecodeBlock()
                            .append(value)
                            .append(new VariableInstruction.StoreVariableInstruction(wasNull));
                }

                @Override
                public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                    return wasNull;
                }

                @Override
                public List<BytecodeNode> getChildNodes() {
                    return wasNull.getChildNodes();
                }
            };
        }
    }
}
