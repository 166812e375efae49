/*
 * Provides a shared static function that maps a DataTypeProto and an already resolved DataType to
 * the final type. A user-defined proto is decoded from its extra bytes, and the given type is
 * ignored. Any other type is wrapped as errable when the proto's flag is set.
 */
package com.lorbenex.polars.hihidata.cpp;

import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.PrimitiveDataTypeProto;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.UserDefineTypes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.function.BiFunction;

public class NativeTypeResolver {

    /**
     * Public and non-final, so any code can replace the function assigned in the static block.
     */
    public static BiFunction<DataTypeProto, DataType, DataType> typeResolver;


    static {
        typeResolver = (dataTypeProto, dataType) -> {
            if (dataTypeProto.getPrimitiveType() == PrimitiveDataTypeProto.USER_DEFINE) {
                try (ByteArrayInputStream inputStream = new ByteArrayInputStream(dataTypeProto.getExtra().toByteArray())) {
                    // The decoder pulls bytes one at a time through the stream's read, which
                    // yields -1 once the extra bytes run out.
                    return UserDefineTypes.decode(inputStream::read);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // The errable flag is never consulted for user-defined types, because they return
            // above.
            if(dataTypeProto.getIsErrable()) {
                dataType = HiDataTypes.createErrable(dataType);
            }
            return dataType;
        };
    }
}
