/*
 * Lists the arm template kinds and maps each one to and from its ArmMeta proto counterpart, one
 * constant to one proto value.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.proto.arm.ArmMeta;

/**
 * 助手模版类型
 */
public enum ArmItemTemplateType {
    DATA_MAP_STATION,
    HISTORICAL_QUERY_ANALYSE_STATION;

    /**
     * Any proto value without a case here throws UnsupportedOperationException, and a null
     * argument fails at the switch with NullPointerException.
     */
    public static ArmItemTemplateType convert(ArmMeta.ArmItemTemplateTypeProto proto) {
        switch (proto) {
            case ARM_ITEM_DATA_MAP_STATION:
                return DATA_MAP_STATION;
            case ARM_ITEM_HISTORICAL_QUERY_ANALYSE_STATION:
                return HISTORICAL_QUERY_ANALYSE_STATION;
            default:
                throw new UnsupportedOperationException("Type:" + proto.name());
        }
    }

    /**
     * The default branch runs only if a constant is added without a matching case.
     */
    public static ArmMeta.ArmItemTemplateTypeProto convert(ArmItemTemplateType proto) {
        switch (proto) {
            case DATA_MAP_STATION:
                return ArmMeta.ArmItemTemplateTypeProto.ARM_ITEM_DATA_MAP_STATION;
            case HISTORICAL_QUERY_ANALYSE_STATION:
                return ArmMeta.ArmItemTemplateTypeProto.ARM_ITEM_HISTORICAL_QUERY_ANALYSE_STATION;
            default:
                throw new UnsupportedOperationException("Type:" + proto.name());
        }
    }
}
