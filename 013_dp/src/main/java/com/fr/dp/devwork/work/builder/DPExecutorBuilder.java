/*
 * A factory contract whose build may throw any checked exception.
 */
package com.fr.dp.devwork.work.builder;

public interface DPExecutorBuilder<T> {
    T build() throws Exception;
}
