/*
 * Serializes a data type tree into a protobuf type message by visiting each type node and writing
 * into the builder passed as context. Primitive types set only the primitive enum. Array types
 * serialize their element type as a separate nested message stored in the extra bytes. Nullable
 * and errable wrappers set a flag on the same builder and then continue with the wrapped type, so
 * a chain of wrappers collapses into one message. User-defined types write their own encoded bytes
 * into extra. Every method returns null; the result lives entirely in the builder.
 */
package com.lorbenex.polars.mpp.phy.proto;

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

public class DataType2ProtoVisitor extends AbstractDataTypeVisitor<Void, DataTypeProto.Builder> {

    /**
     * Each primitive visitor only sets the enum value, leaving the nullable, errable and extra
     * fields untouched.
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

    /**
     * The element type is encoded into a fresh builder, and its serialized bytes go into extra, so
     * nested arrays nest messages one level per array dimension.
     */
    @Override
    public Void visitArray(ArrayDataType arrayType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.ARRAY);
        DataTypeProto.Builder builder = DataTypeProto.newBuilder();
        // Recursing through process lets the element type be any supported type, including another
        // array or a nullable wrapper.
        process(arrayType.getInnerDataType(), builder);
        context.setExtra(builder.build().toByteString());
        return null;
    }

    /**
     * A line array, unlike a plain array, also copies its own nullability onto the outer message
     * before storing the element type in extra.
     */
    @Override
    public Void visitLineArray(LineArrayDataType lineArrayType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.LINE_ARRAY);
        DataTypeProto.Builder builder = DataTypeProto.newBuilder();
        process(lineArrayType.getInnerDataType(), builder);
        context.setIsNullable(lineArrayType.isNullable());
        context.setExtra(builder.build().toByteString());
        return null;
    }

    /**
     * The flag is set on this builder and the wrapped type is written into the same builder, so
     * Nullable(INT) becomes one message with primitive INT and isNullable true.
     */
    @Override
    public Void visitNullable(NullableDataType dataType, DataTypeProto.Builder context) {
        context.setIsNullable(true);
        // Returning the result of process keeps the visitor's return value flowing through wrapper
        // layers.
        return process(dataType.getInnerDataType(), context);
    }

    /**
     * Errable works like nullable: it sets the flag, then writes the wrapped type into the same
     * message, so Errable(Nullable(LONG)) becomes LONG with both flags set.
     */
    @Override
    public Void visitErrable(SupportErrorDataType errorDataType, DataTypeProto.Builder context) {
        context.setIsErrable(true);
        return process(errorDataType.getInnerDataType(), context);
    }

    /**
     * A user-defined type records its own nullable and errable flags directly, because it is not
     * wrapped by the wrapper visitors above.
     */
    @Override
    public Void visitUserDefine(UserDefineType udfType, DataTypeProto.Builder context) {
        context.setPrimitiveType(PrimitiveDataTypeProto.USER_DEFINE);
        context.setIsNullable(udfType.isNullable());
        context.setIsErrable(udfType.isErrable());
        // The Netty heap buffer starts at 10 bytes and grows as encode writes bytes one at a time
        // through the writeByte callback.
        try (ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer(10))) {
            udfType.encode(output::writeByte);
            // Only the readable region is copied: it starts at the backing array offset plus the
            // reader index and runs for readableBytes, so spare capacity in the buffer is never
            // included.
            context.setExtra(ByteString.copyFrom(output.buffer().array(),
                    output.buffer().arrayOffset() + output.buffer().readerIndex(), output.buffer().readableBytes()));
        } catch (IOException e) {
            // An I/O failure from encoding or closing the stream is rethrown unchecked, so callers
            // do not get a half-filled builder without notice.
            throw new IllegalStateException(e);
        }
        return null;
    }

}
