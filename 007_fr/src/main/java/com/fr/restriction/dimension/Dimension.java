/*
 * Mutable holder for one restricted quantity. The field is volatile, so a value set on one thread
 * is visible to readers on other threads.
 */
package com.fr.restriction.dimension;

/**
 * 受限制的一个量的当前值
 *
 * @param <T> 值类型
 */
public class Dimension<T> {

    private volatile T metric;

    public Dimension(T metric) {
        this.metric = metric;
    }

    public T getMetric() {
        return metric;
    }

    public void setMetric(T metric) {
        this.metric = metric;
    }
}
