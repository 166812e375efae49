package com.lorbenex.polars.mpp.ttl.nodettlfetchermanagers;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;

/**
 * Binds the node TTL fetcher manager, one per server.
 */
public class NodeTtlFetcherManagerModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(NodeTtlFetcherManager.class).in(Scopes.SINGLETON);
    }
}
