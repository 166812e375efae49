/*
 * Lets an operator log a name change, forward it, and set its callback through the observable the
 * implementor returns.
 */
package com.lorbenex.polars.block.operator.base;

import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 可以动态变化的算子接口
 **/
public interface DynamicOperator {
    Logger LOGGER = LoggerFactory.getLogger(DynamicOperator.class);

    default void dynamicChange(String oldName, String newName) {
        LOGGER.info("dynamic change from " + oldName + " to " + newName);
        getObservable().dynamicChange(oldName, newName);
    }

    default void setDynamicChangeConsumer(Optional<Consumer<String>> dynamicChangeConsumer) {
        getObservable().setDynamicChangeConsumer(dynamicChangeConsumer);
    }

    /**
     * Should return the same instance on each call, or a consumer set earlier is not the one a
     * later change reaches.
     */
    DynamicObservable getObservable();


}
