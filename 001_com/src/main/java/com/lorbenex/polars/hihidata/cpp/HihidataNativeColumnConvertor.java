/*
 * Converts a native column protobuf into Java DataColumns by extending the base column visitor
 * with errable and user-defined types. An errable column takes one error-code byte per row from
 * the proto's error buffer, converts its inner type through this same visitor, and wraps the two
 * together. User-defined indices 601 to 605 are rewritten as errable nullable columns of their
 * basic type and sent back through the visitor, so they end in visitErrable. Index 701 is read as
 * a string column and handed to NativeLineNumberBitmap.
 */
package com.lorbenex.polars.hihidata.cpp;

import com.lorbenex.polars.execution.cpp.NativeBlockProtoConvertor;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportError;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.nativebridge.NativeColumnProto;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;

public class HihidataNativeColumnConvertor extends NativeBlockProtoConvertor.NativeColumnConvertor {
    public HihidataNativeColumnConvertor(NativeColumnProto columnProto, int rowSize) {
        super(columnProto, rowSize);
    }

    @Override
    public DataColumn visitErrable(SupportErrorDataType errorableType, DataType originalType) {
        byte[] errorCodeByteArray = columnProto.getErrorCodeBuffer().getData().toByteArray();
        // Byte.BYTES is 1, so the buffer must hold exactly one byte per row: 100 rows need 100
        // bytes, and any other length fails here before the inner column is built.
        Preconditions.checkArgument(errorCodeByteArray.length == rowSize * Byte.BYTES,
                "native errorCodeBuffer size {}, not equal to required row byte size",
                errorCodeByteArray.length, rowSize * Byte.BYTES);
        // originalType is passed down unchanged, so the inner conversion and the final wrapper
        // both see the outer declared type.
        DataColumn nullableColumn = errorableType.getInnerDataType().accept(this,originalType);
        return new DataColumnSupportError(nullableColumn, errorCodeByteArray, originalType);
    }
    @Override
    public DataColumn visitUserDefine(UserDefineType userDefineType, DataType originalType) {
        switch (userDefineType.getTypeIndex()) {
            // error types
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
                // Wrapping the nullable basic type as errable makes accept land in visitErrable,
                // which reads the error buffer and then converts the nullable basic type.
                DataType dataType = HiDataTypes.createErrable(DataTypes.createNullable(userDefineType.getBasicType()));
                return dataType.accept(this, originalType);
            case 701: {// bitmap 放在 string 类型中存储
                // The resulting column must have exactly one row, which convert2LineNumberBitmap
                // checks.
                DataColumn bitMap = visitString(DataTypes.STRING, DataTypes.STRING);
                return NativeLineNumberBitmap.convert2LineNumberBitmap(bitMap);
            }
            default:
                throw new UnsupportedOperationException("unsupported UserDefinedTypeIndex: " + userDefineType.getTypeIndex());
        }
    }
}
