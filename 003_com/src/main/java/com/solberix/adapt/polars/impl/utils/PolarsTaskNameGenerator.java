/*
 * Builds task names in two ways. One form joins an update type and table name, optionally with a
 * random UUID suffix. The other joins the local host name, a task type and a UUID.
 */
package com.solberix.adapt.polars.impl.utils;

import com.solberix.utils.NetworkAddressUtils;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;

public class PolarsTaskNameGenerator {

    public static final PolarsTaskNameGenerator INSTANCE = new PolarsTaskNameGenerator();

    /**
     * Field initializers run before this body, so localHostName keeps "localhost" if the lookup
     * throws.
     */
    private PolarsTaskNameGenerator() {
        try {
            localHostName = NetworkAddressUtils.getLocalHostName();
        } catch (Throwable ignore) {
            FineLoggerFactory.getLogger().warn(ignore, "getLocalHostName failed ");
        }
    }

    public enum BIUpdateType {
        FULL, //全量
        INCREASE, //增量
        DECREASE,//减量
        ACCESSORY_COLUMN,
        DIC,

    }

    private String localHostName = "localhost";

    public String getEtlTaskName(String tableName, BIUpdateType biUpdateType) {
        // Deterministic: FULL and "orders" give "FULL_orders", so the same table and type always
        // give the same name.
        return biUpdateType + "_" + tableName;
    }

    public String getUniqueTaskName(String tableName, BIUpdateType biUpdateType) {
        // The UUID suffix makes repeated calls differ, for example "FULL_orders_<uuid>".
        return biUpdateType + "_" + tableName + "_" + UUIDUtil.generate();
    }

    public String getUniqueTaskName(String taskType) {
        // A type of "exportSuite" gives "<host>-exportSuite-<uuid>".
        return localHostName + "-" + taskType + "-" + UUIDUtil.generate();
    }
}
