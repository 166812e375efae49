/*
 * Holds the shared keys under which modules register startup data. It has only constants and
 * cannot be instantiated.
 */
package com.fr.startup;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 服务器启动时模块登记的数据
 */
public class ServerStartupKey {

    /**
     * Spring扫描的包
     */
    public static final StableKey<String> SPRING_SCAN_PATH = new BaseStableKey<String>();

    private ServerStartupKey() {
    }
}
