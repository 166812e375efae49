/*
 * Typed key that checks values on set and copies them on inherit.
 */
package com.solberix.context.working;

/**
 * 只是为了强制类型，理论上并不是V类型的子类，所以要在clone方法重新兜一次底，如果继承就不用了
 */
public interface WorkingContextKey<V> {

    boolean isLegalValue(Object value);

    Object cloneValue(Object value);
}
