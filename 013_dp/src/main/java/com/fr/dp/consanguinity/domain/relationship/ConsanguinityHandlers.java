/*
 * Indexes every ConsanguinityHandler bean by the type it reports and serves that map as a lazily
 * created singleton registry.
 */
package com.fr.dp.consanguinity.domain.relationship;

import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.context.DPServiceFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @description : 血缘关系维护
 **/
@Component
@Lazy
public class ConsanguinityHandlers {

    private final Map<ConsanguinityType, ConsanguinityHandler> consanguinityHandlerMap;

    @Autowired
    private ConsanguinityHandlers(List<ConsanguinityHandler> consanguinityHandlers) {
        // Collectors.toMap throws IllegalStateException when two handlers report the same type, so
        // each type must be claimed by one bean.
        consanguinityHandlerMap = consanguinityHandlers.stream().collect(Collectors.toMap(ConsanguinityHandler::handlerConsanguinityType, consanguinityHandler -> consanguinityHandler));
    }

    /**
     * Holder idiom: the instance is fetched from DPServiceFactory on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final ConsanguinityHandlers INSTANCE = DPServiceFactory.getService(ConsanguinityHandlers.class);
    }

    public static ConsanguinityHandlers getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns null for a type that no handler reports.
     */
    public ConsanguinityHandler getHandler(ConsanguinityType type) {
        return consanguinityHandlerMap.get(type);
    }
}
