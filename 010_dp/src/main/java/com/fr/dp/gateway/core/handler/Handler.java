/*
 * One gateway step. handle acts on the shared GatewayContext, and getType leads back to the
 * HandlerType whose group decides the step's role.
 */
package com.fr.dp.gateway.core.handler;

import com.fr.dp.gateway.core.context.GatewayContext;

public interface Handler<E extends HandlerConfigEntity> {

    void handle(GatewayContext context);

    HandlerType<E, ? extends Handler<E>> getType();

    /**
     * 一些无限定顺序的handler，可以保持默认值0，不影响handler执行。
     * 但需要注意并列为0的情况，可能会导致指定handler的顺序不在预期内。
     */
    default int getSortIndex() {
        return 0;
    }
}
