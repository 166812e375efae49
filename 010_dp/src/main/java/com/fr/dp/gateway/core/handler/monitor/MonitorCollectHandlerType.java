/*
 * Registers the monitor-collect handler kind under the name "MonitorCollect" in the MONITOR group.
 * Its @Component marking lets it be found as a bean, and build creates a handler from the config
 * entity.
 */
package com.fr.dp.gateway.core.handler.monitor;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MonitorCollectHandlerType implements HandlerType<MonitorCollectConfigEntity, MonitorCollectHandler> {

    public static final String NAME = "MonitorCollect";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.MONITOR;
    }

    @Override
    public MonitorCollectHandler build(HandlerConfig<MonitorCollectConfigEntity> handlerConfig) {
        // Passing this lets the built handler return its own type from getType.
        return new MonitorCollectHandler(handlerConfig.getEntity(), this);
    }
}
