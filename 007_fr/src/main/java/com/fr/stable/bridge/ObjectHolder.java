package com.fr.stable.bridge;

/**
 * Holds one object to pass it on.
 */
public class ObjectHolder<T> {

    private T value;

    public ObjectHolder() {
    }

    public ObjectHolder(T value) {
        this.value = value;
    }

    public static <T> ObjectHolder<T> wrap(T value) {
        return new ObjectHolder<T>(value);
    }

    public T get() {
        return value;
    }

    /**
     * The held object as the given type; null when it is not one.
     */
    public <X> X get(Class<X> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public void set(T value) {
        this.value = value;
    }
}
