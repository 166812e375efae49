/*
 * Plain mutable holder for two settings, an interceptor and a region factory provider; both stay
 * null until their setters are called, and the setters accept any value, including null.
 */
package com.fr.stable.db.option;

import com.fr.stable.db.cache.RegionFactoryProvider;
import com.fr.stable.db.extra.interceptor.DBInterceptor;

/**
 * What creation hooks decide for a new session factory.
 */
public class DBCreationOption {

    private DBInterceptor interceptor;

    private RegionFactoryProvider regionFactoryProvider;

    public DBInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(DBInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public RegionFactoryProvider getRegionFactoryProvider() {
        return regionFactoryProvider;
    }

    public void setRegionFactoryProvider(RegionFactoryProvider regionFactoryProvider) {
        this.regionFactoryProvider = regionFactoryProvider;
    }
}
