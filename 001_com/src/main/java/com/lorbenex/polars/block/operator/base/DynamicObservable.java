/*
 * Holds an optional callback and forwards a name change to it; only the new name is passed on, and
 * nothing happens while no callback is set.
 */
package com.lorbenex.polars.block.operator.base;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * @description: 动态变化的可观察类
 **/
public class DynamicObservable {
    /**
     * 动态变化函数
     */
    private Optional<Consumer<String>> dynamicChangeConsumer = Optional.empty();

    public void dynamicChange(String oldName, String newName) {
        dynamicChangeConsumer.ifPresent(c -> c.accept(newName));
    }

    public void setDynamicChangeConsumer(Optional<Consumer<String>> dynamicChangeConsumer) {
        this.dynamicChangeConsumer = dynamicChangeConsumer;
    }
}
