/*
 * Picks the helper that reads one column, either for detail queries (selectDetail) or for ordered
 * limit queries (selectOrderLimit). Both check hasGroup first, and such a column always gets the
 * index-based helper whatever its type. Otherwise the choice follows the column type, and any type
 * without a case throws DSIllegalTypeException.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.model.ColReadService;
import com.solberix.exception.DSIllegalTypeException;

public class HelperSelector {
    public static DetailHelper selectDetail(ColReadService service) {
        // Grouped columns are read as dictionary indexes by GroupHelper instead of as typed
        // values.
        if (service.hasGroup()) {
            return selectGroupDetailHelper(service);
        } else {
            return selectSeqDetailHelper(service);
        }
    }

    private static DetailHelper selectSeqDetailHelper(ColReadService service) {
        DetailHelper helper;
        // Nine types have a case, each mapped to its own helper, which reads that type's values
        // row by row.
        switch (service.getType()) {
            case Bool:
                helper = new BoolSeqHelper(service);
                break;
            case Int:
                helper = new IntSeqHelper(service);
                break;
            case Long:
                helper = new LongSeqHelper(service);
                break;
            case Float:
                helper = new FloatSeqHelper(service);
                break;
            case Double:
                helper = new DoubleSeqHelper(service);
                break;
            case String:
                helper = new StringSeqHelper(service);
                break;
            case Date:
                helper = new DateSeqHelper(service);
                break;
            case Time:
                helper = new TimeSeqHelper(service);
                break;
            case Timestamp:
                helper = new TimestampSeqHelper(service);
                break;
            default:
                // Any type without a case fails here, before any row is read.
                throw new DSIllegalTypeException(service.getType());
        }
        return helper;
    }

    private static DetailHelper selectGroupDetailHelper(ColReadService service) {
        return new GroupHelper(service);
    }

    public static OrderLimitHelper selectOrderLimit(ColReadService service) {
        if (service.hasGroup()) {
            // Mirrors selectDetail: a grouped column gets the index helper before its type is
            // looked at.
            return new OrderLimitIndexHelper(service);
        }
        switch (service.getType()) {
            case Bool:
                return new OrderLimitBoolHelper(service);
            case Int:
                return new OrderLimitIntHelper(service);
            case Long:
                return new OrderLimitLongHelper(service);
            case Float:
                return new OrderLimitFloatHelper(service);
            case Double:
                return new OrderLimitDoubleHelper(service);
            case String:
                return new OrderLimitStringHelper(service);
            case Date:
                return new OrderLimitDateHelper(service);
            case Time:
                return new OrderLimitTimeHelper(service);
            case Timestamp:
                return new OrderLimitTimestampHelper(service);
            default:
                throw new DSIllegalTypeException(service.getType());
        }
    }

}
