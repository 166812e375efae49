/*
 * Spring component that registers the expiry handler type as "ExpireCheck" in the PRE group. Its
 * build method creates a handler from the config entity, and that handler reports this type back
 * through getType.
 */
package com.fr.dp.gateway.core.handler.pre.expire;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ExpireCheckHandlerType implements HandlerType<ExpireCheckConfigEntity, ExpireCheckHandler>{

    public static final String NAME = "ExpireCheck";
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public ExpireCheckHandler build(HandlerConfig<ExpireCheckConfigEntity> handlerConfig) {
        return new ExpireCheckHandler(handlerConfig.getEntity(), this);
    }
}
