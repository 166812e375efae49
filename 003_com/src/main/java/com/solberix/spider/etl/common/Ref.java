package com.solberix.spider.etl.common;

import java.util.Optional;

/**
 * Holds a value set by one thread and read by others; empty until set.
 */
public class Ref<T> {

    private volatile T value;

    public void setValue(T value) {
        this.value = value;
    }

    public Optional<T> get() {
        return Optional.ofNullable(value);
    }
}
