package com.lorbenex.polars.mpp.dispatcher;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;

/**
 * Binds the query prerequisites manager, one per server.
 */
public class QueryPrerequisitesManagerModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(QueryPrerequisitesManager.class).in(Scopes.SINGLETON);
    }
}
