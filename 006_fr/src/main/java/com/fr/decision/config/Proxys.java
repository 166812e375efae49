/*
 * getProxy returns the given service object unchanged and wraps nothing.
 */
package com.fr.decision.config;

/**
 * 服务对象的代理获取入口。当前没有登记任何横切处理, 直接返回服务对象本身
 */
public class Proxys {

    private Proxys() {
    }

    public static <T> T getProxy(T target) {
        return target;
    }
}
