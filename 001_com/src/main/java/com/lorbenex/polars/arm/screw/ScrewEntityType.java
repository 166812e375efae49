/*
 * Lists the four screw kinds and maps each one to and from its counterpart in the ArmMeta proto
 * enum.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.proto.arm.ArmMeta;

/**
 * @description: the ScrewEntity type
 */

public enum ScrewEntityType {

    DATA_MAP_REUSE,

    HISTORICAL_QUERY_ANALYSE,

    LOG_QUERY_STATEMENT,

    LOG_TXN_COMMIT,

    ;

    /**
     * LOG_TXN_COMMIT maps to SCREW_EVENT_LOG_TXN_COMMIT, the only pair whose names differ beyond
     * the SCREW_ prefix. A null type throws NullPointerException at the switch. A constant added
     * here without a case throws UnsupportedOperationException.
     */
    public static ArmMeta.ScrewEntityTypeProto covert(ScrewEntityType type){
        switch (type){
            case DATA_MAP_REUSE:
                return ArmMeta.ScrewEntityTypeProto.SCREW_DATA_MAP_REUSE;
            case HISTORICAL_QUERY_ANALYSE:
                return ArmMeta.ScrewEntityTypeProto.SCREW_HISTORICAL_QUERY_ANALYSE;
            case LOG_QUERY_STATEMENT:
                return ArmMeta.ScrewEntityTypeProto.SCREW_LOG_QUERY_STATEMENT;
            case LOG_TXN_COMMIT:
                return ArmMeta.ScrewEntityTypeProto.SCREW_EVENT_LOG_TXN_COMMIT;
            default:
                throw new UnsupportedOperationException("Type:"+type.name());

        }
    }

    /**
     * Inverse of the method above. Any proto value outside the four listed throws
     * UnsupportedOperationException, so both directions must be extended together.
     */
    public static ScrewEntityType covert(ArmMeta.ScrewEntityTypeProto type){
        switch (type){
            case SCREW_DATA_MAP_REUSE:
                return DATA_MAP_REUSE;
            case SCREW_HISTORICAL_QUERY_ANALYSE:
                return HISTORICAL_QUERY_ANALYSE;
            case SCREW_LOG_QUERY_STATEMENT:
                return LOG_QUERY_STATEMENT;
            case SCREW_EVENT_LOG_TXN_COMMIT:
                return ScrewEntityType.LOG_TXN_COMMIT;
            default:
                throw new UnsupportedOperationException("Type:"+type.name());

        }
    }

}
