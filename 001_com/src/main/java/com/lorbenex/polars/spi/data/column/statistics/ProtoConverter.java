/*
 * Maps the statistics Kind enum to and from the protobuf StatisticsKind enum, so the inner
 * statistics type of a low-cardinality column can be stored and restored. Each direction is a
 * switch over the same seven kinds.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;

public class ProtoConverter {

    /**
     * BOOL has no protobuf counterpart and falls to the default branch, which throws
     * UnsupportedOperationException.
     */
    public static ProtoStatistics.StatisticsKind convert(ColumnStatistics.Kind type) {
        switch (type) {
            case INT:
                return ProtoStatistics.StatisticsKind.INT;
            case LONG:
                return ProtoStatistics.StatisticsKind.LONG;
            case FLOAT:
                return ProtoStatistics.StatisticsKind.FLOAT;
            case DOUBLE:
                return ProtoStatistics.StatisticsKind.DOUBLE;
            case STRING:
                return ProtoStatistics.StatisticsKind.STRING;
            case NONE:
                return ProtoStatistics.StatisticsKind.NONE;
            case LOWCARD:
                return ProtoStatistics.StatisticsKind.LOWCARD;
            default:
                throw new UnsupportedOperationException("" + type);
        }
    }

    /**
     * Any protobuf kind outside the seven listed throws UnsupportedOperationException, which makes
     * LowCardStatistics.reset fail for such input.
     */
    public static ColumnStatistics.Kind convert(ProtoStatistics.StatisticsKind kind) {
        switch (kind) {
            case INT:
                return ColumnStatistics.Kind.INT;
            case LONG:
                return ColumnStatistics.Kind.LONG;
            case FLOAT:
                return ColumnStatistics.Kind.FLOAT;
            case DOUBLE:
                return ColumnStatistics.Kind.DOUBLE;
            case STRING:
                return ColumnStatistics.Kind.STRING;
            case NONE:
                return ColumnStatistics.Kind.NONE;
            case LOWCARD:
                return ColumnStatistics.Kind.LOWCARD;
            default:
                throw new UnsupportedOperationException("" + kind);
        }
    }

}
