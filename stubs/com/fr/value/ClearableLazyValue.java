/*
 * Stand-in for com.fr.value.ClearableLazyValue of the vendor's utility library (not served). A value
 * computed on the first getValue() and kept until drop(), after which the next getValue() computes it
 * again. Not thread-safe: AtomicClearableLazyValue is the locked form.
 */
package com.fr.value;

public abstract class ClearableLazyValue<T> {

    private boolean computed;
    private T value;

    protected abstract T compute();

    public T getValue() {
        if (!computed) {
            value = compute();
            computed = true;
        }
        return value;
    }

    public void drop() {
        computed = false;
        value = null;
    }
}
