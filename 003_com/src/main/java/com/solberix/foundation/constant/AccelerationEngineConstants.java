/*
 * Fixes the BI acceleration engine module's id, parent module id, name and tree position as
 * compile-time constants in the nested MODULE_INFO class.
 */
package com.solberix.foundation.constant;

/**
 * @description: BI 加速引擎系统模块常量
 */
public class AccelerationEngineConstants {

    public static class MODULE_INFO {
        //  module id
        public static final String ID = "decision-management-bi-acceleration-engine";
        // 基础模块id
        public static final String PARENT_ID = "decision-management-maintenance";
        // module name
        public static final String NAME = "BI-Public_Acceleration_Engine";
        // 模块在模块树中的序列
        public static final int INDEX = 501;
    }
}
