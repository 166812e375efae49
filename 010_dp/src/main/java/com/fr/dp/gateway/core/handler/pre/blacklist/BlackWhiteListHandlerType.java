/*
 * Spring component that registers the IP list handler type under the name "BlackList" in the PRE
 * handler group. Its build method passes the config's entity to a new handler, together with this
 * type, which the handler returns from getType.
 */
package com.fr.dp.gateway.core.handler.pre.blacklist;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class BlackWhiteListHandlerType implements HandlerType<BlackWhiteListConfigEntity, BlackWhiteListHandler> {

    /**
     * This single name covers both BLACK and WHITE modes of the handler.
     */
    public static final String NAME = "BlackList";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public BlackWhiteListHandler build(HandlerConfig<BlackWhiteListConfigEntity> handlerConfig) {
        return new BlackWhiteListHandler(handlerConfig.getEntity(), this);
    }

}
