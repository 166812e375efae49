/*
 * Base for interruption checks: callers set the metric, then interrupt() returns false when
 * ignored() is true and otherwise defers to the subclass's doInterrupt(). ignored() is false here,
 * so by default every call reaches doInterrupt().
 */
package com.fr.interruption;

/**
 * 提供base类，方便扩展通用操作
 */
public abstract class AbstractCondition<T> implements Condition<T> {
    /**
     * 3w
     */
    protected static final int INT_3W = 30000;

    /**
     * 30w
     */
    protected static final int INT_30W = 300000;

    /**
     * Starts null, and subclasses read it directly, so setMetric must run before interrupt().
     */
    protected T metric;

    @Override
    public T getMetric() {
        return this.metric;
    }

    @Override
    public void setMetric(T metric) {
        this.metric = metric;
    }

    /**
     * 中断条件，根据用户选择忽略与否，确定最终结果
     *
     * @return 是否中断
     */
    @Override
    public boolean interrupt() {
        if (this.ignored()) {
            return false;
        } else {
            return this.doInterrupt();
        }
    }

    /**
     * 执行是否导致中断
     *
     * @return 是否中断
     */
    protected abstract boolean doInterrupt();

    @Override
    public boolean ignored() {
        return false;
    }

}
