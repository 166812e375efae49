package com.lorbenex.polars.mpp.spi.security;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;

/**
 * Binds the access control manager, one per server.
 */
public class AccessControlModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(AccessControlManager.class).in(Scopes.SINGLETON);
    }
}
