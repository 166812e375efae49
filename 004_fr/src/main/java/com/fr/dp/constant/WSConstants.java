/*
 * Holds string key constants for development time records and administrator resource locks.
 */
package com.fr.dp.constant;

public class WSConstants {

    /**
     * 记录开发具体时间
     */
    public static final String DP_DEV_RECORD = "dp_dev_record";

    /**
     * 管理员资源锁定
     */
    public static final String DP_DEV_RESOURCE_LOCK = "dp_dev_resource_lock";
}
