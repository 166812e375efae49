/*
 * Emits bytecode that reads one formula input from a PolarsExpressionValue held in a scope global
 * named from the field id. The constructor maps the input's unwrapped data type to the
 * PolarsExpressionValue getter with the matching return type. It then builds an if statement: a
 * null holder sets the context's wasNull flag and pushes a default value; otherwise the flag is
 * cleared and the getter's result is pushed. The node reports no children, and both accept methods
 * forward to that if statement.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.fr.dp.formula.polars.utils.CacheFieldUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.BytecodeVisitor;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

public class PolarsExpressionValueInputRefNode implements BytecodeNode {

    private final BytecodeNode body;

    PolarsExpressionValueInputRefNode(CompilerContext compilerContext, DataType dataType, int fieldId) {
        // The global's name is built from the id, so field 3 is looked up as para_3 in the
        // compiler scope, typed as PolarsExpressionValue so the getters below can be invoked on
        // it.
        GlobalVariable polarsExpressionValue = CacheFieldUtils.getFieldGlobalVariable(compilerContext.getScope(), "para_" + fieldId, PolarsExpressionValue.class);
        // PolarsExpressionValue getter signature
        DataType baseType = dataType.unwrap();
        // The visitor runs on dataType.unwrap(). The signature it picks gives both the getter name
        // and the JVM type that getter leaves on the stack, for example getInt with int.
        PolarsDataGetterSignature signature = baseType.accept(new DataTypeVisitor<PolarsDataGetterSignature, Void>() {

            // Bit and byte have no getter on PolarsExpressionValue, so these types are rejected
            // while generating code, not at run time.
            @Override
            public PolarsDataGetterSignature visitBit(BitDataType dataType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public PolarsDataGetterSignature visitByte(ByteDataType dataType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public PolarsDataGetterSignature visitBool(BoolDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getBoolean", boolean.class);
            }

            @Override
            public PolarsDataGetterSignature visitInt(IntDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getInt", int.class);
            }

            @Override
            public PolarsDataGetterSignature visitLong(LongDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getLong", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitFloat(FloatDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getFloat", float.class);
            }

            @Override
            public PolarsDataGetterSignature visitDouble(DoubleDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getDouble", double.class);
            }

            @Override
            public PolarsDataGetterSignature visitString(StringDataType dataType, Void context) {
                // Strings reach generated code as UTF8String, not as java.lang.String.
                return new PolarsDataGetterSignature("getUTF8String", UTF8String.class);
            }

            // Time, timestamp and date all use long getters, so these values travel through
            // generated code as long numbers.
            @Override
            public PolarsDataGetterSignature visitTime(TimeDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getTimeLong", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitTimestamp(TimestampDataType dataType, Void context) {
                return new PolarsDataGetterSignature("getTimestampLong", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitDate(DateDataType dateDataType, Void context) {
                return new PolarsDataGetterSignature("getDateLong", long.class);
            }

            // A nullable type that is still present after unwrap is rejected.
            @Override
            public PolarsDataGetterSignature visitNullable(NullableDataType nullableDataType, Void context) {
                throw new UnsupportedOperationException();
            }
        }, null);
        // This test is on the original dataType, not the unwrapped one. Only nullable inputs get
        // code, because the generated branch reports nulls through wasNull. Any other type is
        // rejected here, even after a getter was chosen.
        if (dataType instanceof NullableDataType) {
            IfStatement ifStatement = new IfStatement();
            ifStatement.condition(
                    polarsExpressionValue.invoke("isNull", boolean.class));
            // Null branch: wasNull becomes true, and the Java default for the return type (false,
            // 0, 0L, 0.0f, 0.0, or null for UTF8String) is pushed. Both branches then leave one
            // value of the same type on the stack.
            ifStatement.ifTrue(
                    new BytecodeBlock()
                            .append(compilerContext.getWasNull().set(BytecodeExpressions.constantTrue()))
                            .pushJavaDefault(signature.getReturnType()));
            // The non-null branch sets wasNull to false explicitly, so after this node the flag
            // always describes this input, whatever it held before.
            ifStatement.ifFalse(
                    new BytecodeBlock()
                            .append(compilerContext.getWasNull().set(BytecodeExpressions.constantFalse()))
                            .append(polarsExpressionValue.invoke(signature.getMethodName(), signature.getReturnType()))
            );
            this.body = ifStatement;
        } else {
            throw new UnsupportedOperationException("unsupported dataType: " + dataType);
        }
    }

    @Override
    public List<BytecodeNode> getChildNodes() {
        // The if statement lives only inside body and is not exposed as a child.
        return ImmutableList.of();
    }

    @Override
    public void accept(MethodVisitor visitor, MethodGenerationContext generationContext) {
        body.accept(visitor, generationContext);
    }

    @Override
    public <T> T accept(BytecodeNode parent, BytecodeVisitor<T> visitor) {
        // Visitors see this node as an if statement. The cast holds because the constructor either
        // assigns an IfStatement to body or throws.
        return visitor.visitIf(parent, (IfStatement) body);
    }
}
