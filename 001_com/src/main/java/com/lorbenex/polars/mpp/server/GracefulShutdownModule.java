package com.lorbenex.polars.mpp.server;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;

/**
 * Binds the graceful shutdown handler, one per server.
 */
public class GracefulShutdownModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(GracefulShutdownHandler.class).in(Scopes.SINGLETON);
    }
}
