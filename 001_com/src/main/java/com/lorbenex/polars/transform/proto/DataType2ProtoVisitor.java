/*
 * Converts a DataType tree into a DataTypeProto by visiting each node and writing into a builder
 * the caller supplies, returning null from every visit. Leaf types set only the primitive kind.
 * Nullable and errable wrappers set a flag on the same builder and then continue with their inner
 * type, so a wrapper and the type it wraps become one message. Array kinds and user-defined types
 * also fill the extra bytes: array kinds with a separately built inner proto, user-defined types
 * with the type's own encoding.
 */
package com.lorbenex.polars.transform.proto;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;

import java.io.IOException;

/**
 * DataType-> DataTypeProto
 */
public class DataType2ProtoVisitor extends AbstractDataTypeVisitor<Void, DataTypeProto.Builder> {
    /**
     * Each leaf visit sets only the primitive kind; any nullable or errable flag already set on
     * this builder by an enclosing wrapper visit is left as it is.
     */
    @Override
    public Void visitBit(BitDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.BIT);
        return null;
    }

    @Override
    public Void visitByte(ByteDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.BYTE);
        return null;
    }

    @Override
    public Void visitBool(BoolDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.BOOL);
        return null;
    }

    @Override
    public Void visitInt(IntDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.INT);
        return null;
    }

    @Override
    public Void visitLong(LongDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.LONG);
        return null;
    }

    @Override
    public Void visitFloat(FloatDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.FLOAT);
        return null;
    }

    @Override
    public Void visitDouble(DoubleDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.DOUBLE);
        return null;
    }

    @Override
    public Void visitString(StringDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.STRING);
        return null;
    }


    @Override
    public Void visitTime(TimeDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.TIME);
        return null;
    }

    @Override
    public Void visitTimestamp(TimestampDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.TIMESTAMP);
        return null;
    }

    @Override
    public Void visitDate(DateDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.DATE);
        return null;
    }

    @Override
    public Void visitNull(NullDataType dataType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.NULL);
        return null;
    }

    @Override
    public Void visitArray(ArrayDataType arrayType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.ARRAY);
        // A fresh builder keeps the element's kind and flags apart from the array's own, so for an
        // array of nullable int the inner proto holds INT with isNullable true while the outer
        // holds ARRAY.
        DataTypeProto.Builder innerBuilder = DataTypeProto.newBuilder();
        process(arrayType.getInnerDataType(), innerBuilder);
        // The inner proto is stored as serialized bytes, which ProtoTransformUtils parses back
        // with DataTypeProto.parseFrom.
        context.setExtra(innerBuilder.build().toByteString());
        return null;
    }

    @Override
    public Void visitLineArray(LineArrayDataType lineArrayType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.LINE_ARRAY);
        DataTypeProto.Builder innerBuilder = DataTypeProto.newBuilder();
        process(lineArrayType.getInnerDataType(), innerBuilder);
        // Unlike visitArray, this copies the line array's own nullability onto the outer proto,
        // after the inner type has been built in its own builder.
        context.setIsNullable(lineArrayType.isNullable());
        context.setExtra(innerBuilder.build().toByteString());
        return null;
    }

    @Override
    public Void visitNullable(NullableDataType dataType, DataTypeProto.Builder context) {
        // Setting the flag first and then processing the inner type on the same builder folds
        // Nullable(INT) into a single proto of kind INT with isNullable true.
        context.setIsNullable(true);
        return process(dataType.getInnerDataType(), context);
    }

    @Override
    public Void visitErrable(SupportErrorDataType errorDataType, DataTypeProto.Builder context) {
        // Same folding as visitNullable but for the errable flag, so a type that is both nullable
        // and errable ends up with both flags on one message.
        context.setIsErrable(true);
        return process(errorDataType.getInnerDataType(), context);
    }

    @Override
    public Void visitUserDefine(UserDefineType udfType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.USER_DEFINE);
        // Here both flags come from the user-defined type itself rather than from enclosing
        // wrapper visits.
        context.setIsNullable(udfType.isNullable());
        context.setIsErrable(udfType.isErrable());
        // Unpooled.buffer(10) is a heap buffer that starts at ten bytes and grows as encode writes
        // into it; try-with-resources closes the stream after the bytes are copied.
        try (ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(10))){
            udfType.encode(output::writeByte);
            // Only the written region is copied: if encode wrote three bytes into a buffer of
            // capacity ten, readableBytes is 3 and the copy starts at arrayOffset plus
            // readerIndex, so spare capacity is left out.
            context.setExtra(ByteString.copyFrom(output.buffer().array(),
                    output.buffer().arrayOffset() + output.buffer().readerIndex(), output.buffer().readableBytes()));
        } catch (IOException e){
            // The checked IOException is rethrown unchecked because the visit methods cannot
            // declare it.
            throw new IllegalStateException(e);
        }
        return null;
    }
}
