package com.fr.dp.integration.datasource.common;

/**
 * A consumer that may wait, for instance until there is room for the value.
 */
@FunctionalInterface
public interface BlockingConsumer<T> {

    void accept(T t) throws InterruptedException;
}
