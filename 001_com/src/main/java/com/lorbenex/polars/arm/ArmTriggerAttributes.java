/*
 * Groups the enums that describe a trigger: the kind of moment that fires it, the event, the
 * scope, the aspect point and the limit. Each enum carries a pair of static convert methods that
 * map it one to one onto the matching ArmMeta proto enum and back, so stored trigger metadata can
 * be rebuilt. Every convert throws UnsupportedOperationException on a value it has no case for.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.proto.arm.ArmMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * arm触发的相关attribute
 */
public class ArmTriggerAttributes {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmTriggerAttributes.class);
    //触发事件的种类
    public enum TriggerMomentType {
        /**
         * MOMENT_ASPECT goes with the aspect points below, which AspectSlotBase reads off a
         * TriggerAspectMoment.
         */
        MOMENT_ASPECT,
        MOMENT_EVENT;

        /**
         * Proto to enum: unknown proto values throw, and a null argument fails at the switch with
         * NullPointerException.
         */
        public static TriggerMomentType convert(ArmMeta.TriggerMomentTypeProto type) {
            switch (type) {
                case TRIGGER_MOMENT_ASPECT:
                    return MOMENT_ASPECT;
                case TRIGGER_MOMENT_EVENT:
                    return MOMENT_EVENT;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }

        /**
         * Enum to proto: the default branch runs only for a constant added without its own case.
         */
        public static ArmMeta.TriggerMomentTypeProto convert(TriggerMomentType type) {
            switch (type) {
                case MOMENT_ASPECT:
                    return ArmMeta.TriggerMomentTypeProto.TRIGGER_MOMENT_ASPECT;
                case MOMENT_EVENT:
                    return ArmMeta.TriggerMomentTypeProto.TRIGGER_MOMENT_EVENT;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }
    }

    public enum TriggerEventType {
        /**
         * This is the only event kind, and both converts handle just this constant and throw for
         * anything else.
         */
        TXN_COMMIT;

        public static TriggerEventType convert(ArmMeta.TriggerEventTypeProto type) {
            switch (type) {
                case TRIGGER_TXN_COMMIT:
                    return TXN_COMMIT;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }

        public static ArmMeta.TriggerEventTypeProto convert(TriggerEventType type) {
            switch (type) {
                case TXN_COMMIT:
                    return ArmMeta.TriggerEventTypeProto.TRIGGER_TXN_COMMIT;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }
    }

    /**
     * 触发事件的范围种类：全局、表空间、表
     */
    public enum TriggerScopeType {
        TRIGGER_GLOBAL,
        TRIGGER_TABLE_SPACE,
        TRIGGER_TABLE;


        /**
         * Maps by matching names, so proto TRIGGER_TABLE gives TRIGGER_TABLE, and proto values
         * outside these three throw.
         */
        public static TriggerScopeType convert(ArmMeta.TriggerScopeTypeProto type) {
            switch (type) {
                case TRIGGER_GLOBAL:
                    return TRIGGER_GLOBAL;
                case TRIGGER_TABLE_SPACE:
                    return TRIGGER_TABLE_SPACE;
                case TRIGGER_TABLE:
                    return TRIGGER_TABLE;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }

        /**
         * Reverse of the method above, so a round trip returns the same constant; for example,
         * TRIGGER_TABLE_SPACE to proto and back gives TRIGGER_TABLE_SPACE.
         */
        public static ArmMeta.TriggerScopeTypeProto convert(TriggerScopeType type) {
            switch (type) {
                case TRIGGER_GLOBAL:
                    return ArmMeta.TriggerScopeTypeProto.TRIGGER_GLOBAL;
                case TRIGGER_TABLE_SPACE:
                    return ArmMeta.TriggerScopeTypeProto.TRIGGER_TABLE_SPACE;
                case TRIGGER_TABLE:
                    return ArmMeta.TriggerScopeTypeProto.TRIGGER_TABLE;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }


    }


    /**
     * 触发的切面点位
     */
    public enum TriggerAspectPoint {
        /**
         * QUERY_MODULE_START is the point ArmFunctionColumn's data-map item is attached to, and
         * AspectSlotBase dispatches on these two values.
         */
        QUERY_MODULE_START,
        DATA_FLOW_MODULE_START;

        /**
         * The proto names carry a TRIGGER_ prefix; for example, TRIGGER_QUERY_MODULE_START maps to
         * QUERY_MODULE_START.
         */
        public static TriggerAspectPoint convert(ArmMeta.TriggerAspectPointProto type) {
            switch (type) {
                case TRIGGER_QUERY_MODULE_START:
                    return QUERY_MODULE_START;
                case TRIGGER_DATA_FLOW_MODULE_START:
                    return DATA_FLOW_MODULE_START;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }

        public static ArmMeta.TriggerAspectPointProto convert(TriggerAspectPoint type) {
            switch (type) {
                case QUERY_MODULE_START:
                    return ArmMeta.TriggerAspectPointProto.TRIGGER_QUERY_MODULE_START;
                case DATA_FLOW_MODULE_START:
                    return ArmMeta.TriggerAspectPointProto.TRIGGER_DATA_FLOW_MODULE_START;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }
    }

    /**
     * 触发限制
     */
    public enum TriggerLimitType {
        /**
         * LIMIT_COUNT versus NO_LIMIT only names the kind of limit; this enum holds no count
         * value.
         */
        LIMIT_COUNT,
        NO_LIMIT;


        /**
         * Same mapping rule as the other enums: TRIGGER_NO_LIMIT gives NO_LIMIT, and unknown
         * values throw.
         */
        public static TriggerLimitType convert(ArmMeta.TriggerLimitTypeProto type) {
            switch (type) {
                case TRIGGER_LIMIT_COUNT:
                    return LIMIT_COUNT;
                case TRIGGER_NO_LIMIT:
                    return NO_LIMIT;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }

        public static ArmMeta.TriggerLimitTypeProto convert(TriggerLimitType type) {
            switch (type) {
                case LIMIT_COUNT:
                    return ArmMeta.TriggerLimitTypeProto.TRIGGER_LIMIT_COUNT;
                case NO_LIMIT:
                    return ArmMeta.TriggerLimitTypeProto.TRIGGER_NO_LIMIT;
                default:
                    throw new UnsupportedOperationException("type:" + type.name());
            }
        }
    }


}
