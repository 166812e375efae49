/*
 * Registers the app-code authentication handler kind as "AppCodeAuth" in the PRE group. It is
 * marked as a component, and build wraps the config entity in a new AppCodeAuthHandler that points
 * back to this type.
 */
package com.fr.dp.gateway.core.handler.pre.auth.appcode;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class AppCodeAuthHandlerType implements HandlerType<AppCodeAuthConfigEntity, AppCodeAuthHandler> {

    public static final String NAME = "AppCodeAuth";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public AppCodeAuthHandler build(HandlerConfig<AppCodeAuthConfigEntity> handlerConfig) {
        return new AppCodeAuthHandler(handlerConfig.getEntity(), this);
    }
}
