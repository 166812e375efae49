/*
 * Gives every service a default way to reach the shared context that StableManager holds, read
 * afresh on each call, and fetch other service beans by class.
 */
package com.solberix.service;

import com.solberix.service.context.BaseContext;

public interface FineService {
    default BaseContext getServiceContext() {
        return StableManager.getContext();
    }

    default <T extends FineService> T getServiceBean(Class<T> annotatedClass) {
        if (null == getServiceContext()) {
            throw new NullPointerException("inner service context is null");
        }
        return getServiceContext().getServiceBean(annotatedClass);
    }
}
