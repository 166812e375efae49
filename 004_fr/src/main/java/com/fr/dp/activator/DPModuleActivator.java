package com.fr.dp.activator;

import com.fr.module.StableKey;

import java.util.Map;

/**
 * Lifecycle hooks: preAction runs before beforeStart and start, and start runs after beforeStart
 * but before spring starts. Values added to the mutable map are read through getMutableMap.
 */
public interface DPModuleActivator {

    /**
     * 获取动态修改的Map,包括增加、修改、删除的东西
     *
     * @param <T> 参数类型
     * @return 返回动态修改的
     */
    <T> Map<StableKey<T>, T> getMutableMap();

    /**
     * 此方法在 {@link DPModuleActivator#beforeStart(Map)}、{@link DPModuleActivator#start(Map)}方法前调用
     * 可进行一些准备工作
     */
    default void preAction() {
    }
    
    default void registerStaticResource() {
    	
    }
    
    default void registerLocaleResource() {
    	
    }
    
    default void registerDBResource() {
    	
    }
    
    default void beforeStart(Map<String, Object> conf)   {
	    
    }

    /**
     * 主要的启动方法，此方法在 {@link DPModuleActivator#beforeStart(Map)} 方法后
     * 但在spring启动前执行
     *
     * @param conf 启动参数
     * @throws Exception 启动过程中的异常信息
     */
    void start(Map<String, Object> conf) throws Exception;

    default void startAfterSpring() {
    	
    }
    
    default void postStart() {
    	
    }
    
    void stop();
}
