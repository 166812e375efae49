package com.lorbenex.polars.mpp.ttl.clusterttlprovidermanagers;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;

/**
 * Binds the cluster TTL provider manager, one per server.
 */
public class ClusterTtlProviderManagerModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(ClusterTtlProviderManager.class).in(Scopes.SINGLETON);
    }
}
