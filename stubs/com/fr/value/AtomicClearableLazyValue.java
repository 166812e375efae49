/*
 * Stand-in for com.fr.value.AtomicClearableLazyValue of the vendor's utility library (not served). The
 * thread-safe ClearableLazyValue: compute() runs under the value's lock, so concurrent first reads
 * compute once, and drop() takes the same lock.
 */
package com.fr.value;

public abstract class AtomicClearableLazyValue<T> extends ClearableLazyValue<T> {

    @Override
    public synchronized T getValue() {
        return super.getValue();
    }

    @Override
    public synchronized void drop() {
        super.drop();
    }
}
