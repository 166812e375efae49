/*
 * Base for task engines that only need a fixed name; subclasses supply the rest of the Rocket
 * contract.
 */
package com.lorbenex.polars.execution;

/**
 * 具名的任务引擎基类
 */
public abstract class SimpleRocket implements Rocket {
    private final String name;

    protected SimpleRocket(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + '}';
    }
}
