package com.lorbenex.polars.mpp.server;

import com.facebook.airlift.configuration.AbstractConfigurationAwareModule;
import com.lorbenex.polars.mpp.Query;
import com.lorbenex.polars.mpp.execution.resourceGroups.ResourceGroupManager;
import com.google.inject.Binder;
import com.google.inject.Scopes;

import static com.facebook.airlift.discovery.client.DiscoveryBinder.discoveryBinder;

/**
 * The server's own parts: its configuration, its announcement in discovery (telling whether it is
 * a coordinator), the session and resource group configuration, and on a coordinator the query
 * entry.
 */
public class ServerMainModule extends AbstractConfigurationAwareModule {
    public static final String SERVICE_TYPE = "polars";

    @Override
    protected void setup(Binder binder) {
        ServerConfig serverConfig = buildConfigObject(ServerConfig.class);
        discoveryBinder(binder).bindHttpAnnouncement(SERVICE_TYPE)
                .addProperty("coordinator", String.valueOf(serverConfig.isCoordinator()));
        binder.bind(SessionPropertyDefaults.class).in(Scopes.SINGLETON);
        binder.bind(ResourceGroupManager.class).in(Scopes.SINGLETON);
        if (serverConfig.isCoordinator()) {
            binder.bind(Query.class).to(CoordinatorQuery.class).in(Scopes.SINGLETON);
        }
    }
}
