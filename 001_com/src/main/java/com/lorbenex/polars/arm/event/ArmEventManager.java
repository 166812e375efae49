/*
 * Builds one call center and one invoker bound to it, and attaches or detaches that invoker on
 * EventCenter. Callers register calls through getCenter.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.core.bus.EventCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ARM切面管理器，用于管理切面的注册、删除及执行者等动作
 *
 */
public class ArmEventManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmEventManager.class);

    private final ArmEventCallCenter center;
    private final ArmEventInvoker invoker;

    public ArmEventManager() {
        center = new ArmEventCallCenter();
        invoker = new ArmEventInvoker(this.center);
    }


    public ArmEventCallCenter getCenter() {
        return center;
    }

    /**
     * start and stop add and remove the same invoker instance, so the center and its registered
     * calls survive a stop.
     */
    public void start() {
        EventCenter.register(this.invoker);
    }

    public void stop() {
        EventCenter.unregister(this.invoker);
    }
}
