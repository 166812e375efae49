/*
 * Spring component that registers the parameter-check handler type as "ParamCheck" in the PRE
 * group. Its build method creates a ParamCheckHandler from the config entity and passes this type
 * to it.
 */
package com.fr.dp.gateway.core.handler.pre.param;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ParamCheckHandlerType implements HandlerType<ParamCheckConfigEntity, ParamCheckHandler>{

    public static final String NAME = "ParamCheck";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public ParamCheckHandler build(HandlerConfig<ParamCheckConfigEntity> handlerConfig) {
        return new ParamCheckHandler(handlerConfig.getEntity(), this);
    }
}
