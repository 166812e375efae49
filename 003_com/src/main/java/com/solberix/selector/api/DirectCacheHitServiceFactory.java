/*
 * Enum singleton holding one registered DirectCacheHitService; register replaces any earlier one,
 * and service returns null until register has been called.
 */
package com.solberix.selector.api;

/**
 * <p>
 * Description<br/>
 * 一级缓存服务的注册入口
 * </p>
 */

public enum DirectCacheHitServiceFactory  {
    INSTANCE;
    private DirectCacheHitService service ;

    public void register(DirectCacheHitService cacheHitService){
        this.service = cacheHitService;
    }

    public DirectCacheHitService service(){
        return this.service;
    }

}
