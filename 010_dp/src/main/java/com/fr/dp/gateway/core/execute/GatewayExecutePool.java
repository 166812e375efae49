/*
 * Provides one shared BasePool instance for gateway request tasks; init passes 64 to BasePool.init
 * and getPoolPrefix supplies "fdl-service-request".
 */
package com.fr.dp.gateway.core.execute;

import com.fr.dp.execute.BasePool;

public class GatewayExecutePool extends BasePool {
    private final static BasePool INSTANCE = new GatewayExecutePool();

    @Override
    public BasePool init() {
        return super.init(64);
    }

    protected String getPoolPrefix() {
        return "fdl-service-request";
    }

    public static BasePool get() {
        return INSTANCE;
    }
}
