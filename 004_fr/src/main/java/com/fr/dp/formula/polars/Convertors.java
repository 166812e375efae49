/*
 * Maps each formula Type to its nullable Polars DataType. The mapping is one-to-one except for
 * DECIMAL, which shares NULLABLE_DOUBLE with DOUBLE.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fr.dp.formula.contanst.Type;

public class Convertors {
    public static DataType toPolars(Type type) {
        switch (type) {
            case INT:
                return DataTypes.NULLABLE_INT;
            case LONG:
                return DataTypes.NULLABLE_LONG;
            case FLOAT:
                return DataTypes.NULLABLE_FLOAT;
            case DOUBLE:
            case DECIMAL:
                return DataTypes.NULLABLE_DOUBLE;
            case TIMESTAMP:
                return DataTypes.NULLABLE_TIMESTAMP;
            case DATE:
                return DataTypes.NULLABLE_DATE;
            case TIME:
                return DataTypes.NULLABLE_TIME;
            case BOOL:
                return DataTypes.NULLABLE_BOOL;
            // STRING and any unlisted constant become NULLABLE_STRING; a null type throws
            // NullPointerException at the switch.
            case STRING:
            default:
                return DataTypes.NULLABLE_STRING;
        }
    }
}
