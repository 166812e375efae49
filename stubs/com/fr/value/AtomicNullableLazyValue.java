/*
 * Stand-in for com.fr.value.AtomicNullableLazyValue of the vendor's utility library (not served). A
 * value computed once, on the first getValue(), and kept for good, null included. The first read is
 * double-checked under a lock, so concurrent readers compute once.
 */
package com.fr.value;

public abstract class AtomicNullableLazyValue<T> {

    private volatile boolean computed;
    private T value;

    protected abstract T compute();

    public T getValue() {
        if (!computed) {
            synchronized (this) {
                if (!computed) {
                    value = compute();
                    computed = true;
                }
            }
        }
        return value;
    }
}
