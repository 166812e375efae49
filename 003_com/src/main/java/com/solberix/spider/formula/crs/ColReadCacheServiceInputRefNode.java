/*
 * Emits bytecode that loads one nullable column value for the current row from a ColReadService
 * and caches it in generated global variables. On first use the code asks isDetailValueNull, sets
 * the context's wasNull flag, records that flag in a per-field null cache and stores the value.
 * Later uses replay the cached flag and value without reading the column again. The constructor
 * picks the typed getter from the column's base data type, and the cache and input variables are
 * named after the field id. Visitors see the node as an IfStatement.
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
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * The whole node is a single IfStatement held in body; the other methods only expose or emit it.
 */
class ColReadCacheServiceInputRefNode implements BytecodeNode {

    private final BytecodeNode body;

    /**
     * Only nullable types are accepted. The check below runs after the getter is chosen, so bit
     * and byte base types fail in the visitor before reaching it.
     */
    ColReadCacheServiceInputRefNode(CompilerContext context, DataType dataType, int fieldId) {
        Scope scope = context.getScope();
        // Per-field names: cachePara_<id> holds the value, cachePara_<id>_wasNull holds its null
        // flag, wasCached_<id> marks that a read happened and para_<id> is the column reader. The
        // row variable is not tied to a field id.
        GlobalVariable cacheValue = CacheFieldUtils.getFieldGlobalVariable(scope, "cachePara_" + fieldId, dataType);
        GlobalVariable wasCached = CacheFieldUtils.getFieldGlobalVariable(scope, "wasCached_" + fieldId, DataTypes.BOOL);
        GlobalVariable cacheWasNull = CacheFieldUtils.getFieldGlobalVariable(scope, "cachePara_" + fieldId + "_wasNull", DataTypes.BOOL);
        GlobalVariable row = CacheFieldUtils.getFieldGlobalVariable(scope, "row", DataTypes.INT);
        GlobalVariable colReadService = CacheFieldUtils.getFieldGlobalVariable(scope, "para_" + fieldId, ColReadService.class);
        // The getter is chosen from the unwrapped type, which is why the nullable branch of the
        // visitor throws.
        DataType baseType = dataType.unwrap();
        PolarsDataGetterSignature signature = baseType.accept(new DataTypeVisitor<PolarsDataGetterSignature, Void>() {
            @Override
            public PolarsDataGetterSignature visitBit(BitDataType bitDataType, Void unused) {
                throw new UnsupportedOperationException();
            }

            @Override
            public PolarsDataGetterSignature visitByte(ByteDataType byteDataType, Void unused) {
                throw new UnsupportedOperationException();
            }

            @Override
            public PolarsDataGetterSignature visitBool(BoolDataType boolDataType, Void unused) {
                return new PolarsDataGetterSignature("getBoolDetailValue", boolean.class);
            }

            @Override
            public PolarsDataGetterSignature visitInt(IntDataType intDataType, Void unused) {
                return new PolarsDataGetterSignature("getIntDetailValue", int.class);
            }

            @Override
            public PolarsDataGetterSignature visitLong(LongDataType longDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitFloat(FloatDataType floatDataType, Void unused) {
                return new PolarsDataGetterSignature("getFloatDetailValue", float.class);
            }

            @Override
            public PolarsDataGetterSignature visitDouble(DoubleDataType doubleDataType, Void unused) {
                return new PolarsDataGetterSignature("getDoubleDetailValue", double.class);
            }

            @Override
            public PolarsDataGetterSignature visitString(StringDataType stringDataType, Void unused) {
                // Strings are read as Object and converted in genReadNotNullData.
                return new PolarsDataGetterSignature("getDetailValue", Object.class);
            }

            // Time, timestamp and date values all use the long getter, as long itself does.
            @Override
            public PolarsDataGetterSignature visitTime(TimeDataType timeDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitTimestamp(TimestampDataType timestampDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitDate(DateDataType dateDataType, Void unused) {
                return new PolarsDataGetterSignature("getLongDetailValue", long.class);
            }

            @Override
            public PolarsDataGetterSignature visitNullable(NullableDataType nullableDataType, Void unused) {
                throw new UnsupportedOperationException();
            }
        }, null);
        if (!(dataType instanceof NullableDataType)) {
            throw new UnsupportedOperationException("unsupported dataType: " + dataType);
        }
        // the column is read once; later references use the cached value and null flag
        body = new IfStatement()
                .condition(wasCached)
                .ifTrue(genHasCachedBytecode(cacheWasNull, context, signature, cacheValue))
                .ifFalse(new BytecodeBlock().append(genReadDataBytecode(colReadService, context, cacheWasNull, wasCached, row, signature, dataType, cacheValue)).append(wasCached.set(BytecodeExpressions.constantTrue())));
    }

    /**
     * Reports no children, so tree walkers see nothing below this node; the IfStatement is reached
     * only through the accept methods.
     */
    public List<BytecodeNode> getChildNodes() {
        return ImmutableList.of();
    }

    @Override
    public void accept(MethodVisitor visitor, MethodGenerationContext generationContext) {
        body.accept(visitor, generationContext);
    }

    /**
     * Visitors see this node as the IfStatement built in the constructor, together with the given
     * parent.
     */
    public <T> T accept(BytecodeNode parent, BytecodeVisitor<T> visitor) {
        return visitor.visitIf(parent, (IfStatement) body);
    }

    /**
     * Replays a cached read: copies the cached null flag into the context's wasNull and leaves
     * either the cached value or a Java default on the stack.
     */
    private BytecodeNode genHasCachedBytecode(GlobalVariable cacheWasNull, CompilerContext context, PolarsDataGetterSignature signature, GlobalVariable cacheValue) {
        return new IfStatement().condition(cacheWasNull).ifFalse(
                new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .append(cacheValue)
        ).ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pushJavaDefault(signature.getReturnType() == String.class ? UTF8String.class : signature.getReturnType()));
    }

    /**
     * Performs the first read for the row. A null cell pushes a default value and records null in
     * both flags. Otherwise both flags are cleared and the value is fetched and cached. The caller
     * sets wasCached afterwards on either path, so a null result is cached too.
     */
    private BytecodeNode genReadDataBytecode(BytecodeExpression colReadService, CompilerContext context, GlobalVariable cacheWasNull, GlobalVariable wasCached, GlobalVariable row, PolarsDataGetterSignature signature, DataType dataType, GlobalVariable cacheValue) {
        return new IfStatement().condition(colReadService.invoke("isDetailValueNull", boolean.class, row)).ifTrue(
                new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .append(cacheWasNull.set(BytecodeExpressions.constantTrue()))
                        .pushJavaDefault(signature.getReturnType() == String.class ? UTF8String.class : signature.getReturnType())
        ).ifFalse(
                new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .append(cacheWasNull.set(BytecodeExpressions.constantFalse()))
                        .append(wasCached.set(BytecodeExpressions.constantTrue()))
                        .append(genReadNotNullData(dataType, cacheValue, colReadService, signature, row))
        );
    }

    private BytecodeNode genReadNotNullData(DataType dataType, GlobalVariable cacheValue, BytecodeExpression colReadService, PolarsDataGetterSignature signature, GlobalVariable row) {
        // String columns come back as an Object, so the value is turned into a String and then a
        // UTF8String before being cached.
        if (DataTypes.isString(dataType)) {
            return new BytecodeBlock().append(
                            cacheValue.set(BytecodeExpressions.invokeStatic(UTF8String.class, "fromString", UTF8String.class,
                                    colReadService.invoke(signature.getMethodName(), signature.getReturnType(), row).invoke("toString", String.class))))
                    .append(cacheValue);
        }
        // Other types store the getter's typed result directly. In both paths the cached variable
        // is then pushed again as the expression's value.
        return new BytecodeBlock().append(
                        cacheValue.set(colReadService.invoke(signature.getMethodName(), signature.getReturnType(), row)))
                .append(cacheValue);
    }
}
