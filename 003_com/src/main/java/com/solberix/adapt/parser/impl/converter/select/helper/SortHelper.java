/*
 * Maps order settings to sort-spec literals: DESC becomes DESC_NULL_LAST, and every other order,
 * including NO_ORDER, becomes ASC_NULL_FIRST.
 */
package com.solberix.adapt.parser.impl.converter.select.helper;

import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.api.utils.Utils;
import com.solberix.api.criterion.order.OrderType;

public class SortHelper {

    public static RowExpressionLiteral convertSortInfo(OrderType orderType) {
        return Utils.convert(convert(orderType));
    }

    public static RowExpressionLiteral convertSortInfo(int orderType) {
        return Utils.convert(convert(getOrderType(orderType)));
    }

    private static ScalarFunction convert(OrderType orderType) {
        switch (orderType) {
            case DESC:
                return Operators.DESC_NULL_LAST;
            default:
                return Operators.ASC_NULL_FIRST;
        }
    }

    /**
     * Decodes integer codes: 1 is ASC, 2 is DESC, 0 is NO_ORDER, and any other value throws
     * IllegalArgumentException. So convertSortInfo(0) still yields an ascending, nulls-first
     * literal.
     */
    public static OrderType getOrderType(int type) {
        if (type == 1) {
            return OrderType.ASC;
        } else if (type == 2) {
            return OrderType.DESC;
        } else if (type == 0) {
            return OrderType.NO_ORDER;
        }
        throw new IllegalArgumentException("[DIRECT_ETL] illegal order argument: " + type);
    }
}
