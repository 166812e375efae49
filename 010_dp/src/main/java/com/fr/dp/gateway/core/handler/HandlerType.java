/*
 * Factory for one kind of handler. It names the kind, places it in a group, builds handlers from a
 * HandlerConfig and registers itself with HandlerTypeManager.
 */
package com.fr.dp.gateway.core.handler;

import javax.annotation.PostConstruct;

public interface HandlerType<E extends HandlerConfigEntity, T extends Handler<E>> {

    String getName();

    HandlerTypeGroup getTypeGroup();

    T build(HandlerConfig<E> handlerConfig);

    @PostConstruct
    default void register() {
        HandlerTypeManager.register(this);
    }
}
