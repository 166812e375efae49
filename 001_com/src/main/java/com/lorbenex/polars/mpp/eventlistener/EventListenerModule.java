package com.lorbenex.polars.mpp.eventlistener;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Scopes;

/**
 * Binds the event listener manager, one per server.
 */
public class EventListenerModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(EventListenerManager.class).in(Scopes.SINGLETON);
    }
}
