/*
 * Maps exception classes to StrictErrorHandler strategies; register returns the handler itself so
 * calls can be chained.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.third.springframework.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultErrorHandler implements AdaptorAction.ErrorHandler {
    private final Map<Class<? extends Throwable>, StrictErrorHandler> map = new HashMap<>();
    private final List<Class<? extends Throwable>> classList = new ArrayList<>();

    public DefaultErrorHandler() {
    }

    @Override
    public StrictErrorHandler getStrictErrorHandler(Class<? extends Throwable> clazz) {
        Assert.notNull(clazz, "Throwable class should not be null!");

        // An exact class match wins. Otherwise the first registered supertype in registration
        // order is used: with IOException and then Exception registered, a FileNotFoundException
        // gets the IOException strategy.
        if (map.containsKey(clazz)) {
            return map.get(clazz);
        }

        for (Class<? extends Throwable> eClass : classList) {
            if (eClass.isAssignableFrom(clazz)) {
                return map.get(eClass);
            }
        }

        // Unregistered exceptions fall back to the strategy that logs the error and keeps
        // throwError true.
        return StrictErrorHandler.Instance.SKIP_ALL_SUBSEQUENT_VERSIONS_AND_CONTINUE_NEXT_ENTITY;
    }


    public AdaptorAction.ErrorHandler register(Class<? extends Throwable> clazz, StrictErrorHandler errorHandler) {
        Assert.notNull(clazz, "Throwable class should not be null!");
        Assert.notNull(errorHandler, "ErrorHandler should not be null!");

        this.map.put(clazz, errorHandler);
        // Registering the same class twice replaces its map entry but adds a second list entry;
        // lookups still return the newer strategy.
        this.classList.add(clazz);

        return this;
    }
}
