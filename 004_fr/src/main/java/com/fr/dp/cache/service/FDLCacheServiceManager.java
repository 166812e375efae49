/*
 * Gives code outside Spring access to the FDLCacheService bean through a static singleton. Spring
 * builds this component after fDLCacheService and passes in its context. The context goes into a
 * static field, so the getInstance() object, which is not the Spring-made bean, can look the
 * service up too. Until a context is set, look-up falls back to SpringContext's web application
 * context.
 */
package com.fr.dp.cache.service;

import com.fr.startup.SpringContext;
import com.fr.third.springframework.beans.BeansException;
import com.fr.third.springframework.context.ApplicationContext;
import com.fr.third.springframework.context.ApplicationContextAware;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Component;

@Component("cacheServiceManager")
@DependsOn("fDLCacheService")
public class FDLCacheServiceManager implements ApplicationContextAware {

    /**
     * volatile so a context set on one thread is seen by getCacheService on others.
     */
    private static volatile ApplicationContext applicationContext;
    private static final FDLCacheServiceManager INSTANCE = new FDLCacheServiceManager();

    private FDLCacheServiceManager() {

    }

    public static FDLCacheServiceManager getInstance() {
        return INSTANCE;
    }

    public FDLCacheService getCacheService() {
        if (applicationContext != null) {
            return applicationContext.getBean(FDLCacheService.class);
        }
        return SpringContext.getWebApplicationContext().getBean(FDLCacheService.class);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Only the first context is kept; later calls leave the field unchanged.
        if (FDLCacheServiceManager.applicationContext == null) {
            FDLCacheServiceManager.applicationContext = applicationContext;
        }
    }

}
