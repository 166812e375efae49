/*
 * Declares an action over values of type T that runs on data, can be wrapped as a Function,
 * uninstalled, report optional status and take callbacks.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.ScrewStatusReader;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public interface ScrewAction<T> {

    T exec(T data);

    <R> Function<R, R> wrap(Class<R> type);

    void uninstall();

    Optional<ScrewStatusReader> getStatus();

    void registerCallback(Consumer<ScrewAction<T>> consumer);
}
