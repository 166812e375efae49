/*
 * Converts an array-of-long type to its proto form with `Transform2ProtoUtils`, converts it back
 * with `ProtoTransformUtils`, and expects a type equal to the original, element type included.
 */
package com.lorbenex.polars.transform.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

class ProtoTransformUtilsTest {

    @Test
    void arrayTypeSurvivesProtoRoundTrip() {
        DataType arrayType = DataTypes.createArray(DataTypes.LONG);
        assertEquals(arrayType, ProtoTransformUtils.transformDataTypeProto(Transform2ProtoUtils.transformDataType(arrayType)));
    }
}
