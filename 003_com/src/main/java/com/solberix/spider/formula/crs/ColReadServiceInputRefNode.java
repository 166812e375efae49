/*
 * Bytecode node that loads one input value for the current row from a ColReadService held in a
 * field of the generated class. The constructor picks a typed getter from the unwrapped data type.
 * It then builds an IfStatement that calls isDetailValueNull for the row. On a null cell the
 * statement sets the context's wasNull flag and pushes a Java default value; otherwise it clears
 * the flag and pushes the getter's result. The node's visit methods only forward to that
 * IfStatement.
 */
package com.solberix.spider.formula.crs;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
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
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.solberix.api.model.ColReadService;
import com.solberix.expression.impl.polars.PolarsDataGetterSignature;
import com.solberix.expression.impl.polars.expression.CacheFieldUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.BytecodeVisitor;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

class ColReadServiceInputRefNode implements BytecodeNode {
    /**
     * Always the IfStatement built in the constructor; the visitor accept method relies on this
     * when it casts.
     */
    private final BytecodeNode body;

    ColReadServiceInputRefNode(CompilerContext context, DataType dataType, int fieldId) {
        // Reads the generated class's row field, which eval sets from its rowNumber argument, so
        // the value is fetched for the row being evaluated.
        GlobalVariable row = CacheFieldUtils.getFieldGlobalVariable(context.getScope(), "row", DataTypes.INT);
        PolarsDataGetterSignature signature;
        // The getter is chosen from the unwrapped type, while the nullable wrapper itself is
        // checked further down.
        DataType baseType = dataType.unwrap();
        signature = baseType.accept(new DataTypeVisitor<PolarsDataGetterSignature, Void>() {
            // Bit and Byte have no getter, so generation fails for them.
            public PolarsDataGetterSignature visitBit(BitDataType bitDataType, Void unused) {
                throw new UnsupportedOperationException();
            }

            public PolarsDataGetterSignature visitByte(ByteDataType byteDataType, Void unused) {
                throw new UnsupportedOperationException();
            }

            public PolarsDataGetterSignature visitBool(BoolDataType bool, Void unused) {
                return new PolarsDataGetterSignature("getBoolDetailValue", Boolean.TYPE);
            }

            public PolarsDataGetterSignature visitInt(IntDataType intDataType, Void unused) {
                return new PolarsDataGetterSignature("getIntDetailValue", Integer.TYPE);
            }

            public PolarsDataGetterSignature visitLong(LongDataType longDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", Long.TYPE);
            }

            public PolarsDataGetterSignature visitFloat(FloatDataType floatDataType, Void unused) {
                return new PolarsDataGetterSignature("getFloatDetailValue", Float.TYPE);
            }

            public PolarsDataGetterSignature visitDouble(DoubleDataType doubleDataType, Void unused) {
                return new PolarsDataGetterSignature("getDoubleDetailValue", Double.TYPE);
            }

            // Strings are read through the generic getDetailValue, whose declared return type is
            // Object; the false branch below converts that result.
            public PolarsDataGetterSignature visitString(StringDataType stringDataType, Void unused) {
                return new PolarsDataGetterSignature("getDetailValue", Object.class);
            }

            // Time, Timestamp and Date are all read as long values, the same way as Long.
            public PolarsDataGetterSignature visitTime(TimeDataType timeDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", Long.TYPE);
            }

            public PolarsDataGetterSignature visitTimestamp(TimestampDataType timestampDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", Long.TYPE);
            }

            public PolarsDataGetterSignature visitDate(DateDataType dateDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", Long.TYPE);
            }

            // A nullable type left after unwrapping is rejected.
            public PolarsDataGetterSignature visitNullable(NullableDataType nullableDataType, Void unused) {
                throw new UnsupportedOperationException();
            }
        }, (Void)null);
        // para_<fieldId> must be a ColReadService field on the generated class; eval fills it from
        // paras[fieldId] before the formula runs.
        GlobalVariable colReadService = CacheFieldUtils.getFieldGlobalVariable(context.getScope(), "para_" + fieldId, ColReadService.class);
        // Only nullable input types are accepted; any other type throws, so every input type
        // reaching this node must be wrapped as nullable.
        if (dataType instanceof NullableDataType) {
            IfStatement ifStatement = new IfStatement();
            ifStatement.condition(colReadService.invoke("isDetailValueNull", Boolean.TYPE, row));
            // On a null cell, both the flag and a value are produced, so the two branches leave
            // the stack in the same shape.
            ifStatement.ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pushJavaDefault(signature.getReturnType() == String.class ? UTF8String.class : signature.getReturnType()));
            if (DataTypes.STRING.equals(dataType.unwrap())) {
                // For strings, the Object result goes through toString and then
                // UTF8String.fromString, so the stack holds a UTF8String.
                ifStatement.ifFalse(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).append(BytecodeExpressions.invokeStatic(UTF8String.class, "fromString", UTF8String.class, new BytecodeExpression[]{colReadService.invoke(signature.getMethodName(), signature.getReturnType(), row).invoke("toString", String.class)})));
            } else {
                ifStatement.ifFalse(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).append(colReadService.invoke(signature.getMethodName(), signature.getReturnType(), row)));
            }

            this.body = ifStatement;
        } else {
            throw new UnsupportedOperationException("unsupported dataType: " + dataType);
        }
    }

    /**
     * Reports no children; the generated code is held in body and is emitted through the accept
     * methods.
     */
    public List<BytecodeNode> getChildNodes() {
        return ImmutableList.of();
    }

    /**
     * Emits the wrapped IfStatement's bytecode directly.
     */
    public void accept(MethodVisitor visitor, MethodGenerationContext generationContext) {
        this.body.accept(visitor, generationContext);
    }

    /**
     * Visitors see this node as the IfStatement it wraps.
     */
    public <T> T accept(BytecodeNode parent, BytecodeVisitor<T> visitor) {
        return visitor.visitIf(parent, (IfStatement)this.body);
    }
}
