/*
 * Holds one static CacheService. register replaces it, and clearRegister or register(null) resets
 * it.
 */
package com.solberix.selector.etl.cube;

public class CacheServiceFactory {

    private static CacheService service;

    public static void register(CacheService service) {
        CacheServiceFactory.service = service;
    }

    public static void clearRegister() {
        service = null;
    }

    // 未注册时返回空实现
    public static CacheService getService() {
        // A new no-op EmptyCacheService is created on each call while nothing is registered.
        return service == null ? new EmptyCacheService() : service;
    }
}
