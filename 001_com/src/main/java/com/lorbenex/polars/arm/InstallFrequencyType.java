/*
 * Says how often an arm item is installed and maps each value both ways to the protobuf frequency
 * type. The two convert methods must stay in step when a constant is added.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.proto.arm.ArmMeta;

public enum InstallFrequencyType {
    /**
     * restart
     */
    RESTART,

    /**
     * 一次性
     */
    ONE;

    /**
     * Maps ARM_ONE to ONE and ARM_RESTART to RESTART, and any other proto value throws
     * UnsupportedOperationException.
     */
    public static InstallFrequencyType convert(ArmMeta.ArmInstallFrequencyTypeProto type) {
        switch (type) {
            case ARM_ONE:
                return ONE;
            case ARM_RESTART:
                return RESTART;
            default:
                throw new UnsupportedOperationException("Type:" + type.name());
        }
    }

    /**
     * Does the reverse mapping, and a null argument throws NullPointerException at the switch.
     */
    public static ArmMeta.ArmInstallFrequencyTypeProto convert(InstallFrequencyType type) {
        switch (type) {
            case ONE:
                return ArmMeta.ArmInstallFrequencyTypeProto.ARM_ONE;
            case RESTART:
                return ArmMeta.ArmInstallFrequencyTypeProto.ARM_RESTART;
            default:
                throw new UnsupportedOperationException("Type:" + type.name());
        }
    }
}
