/*
 * Names the server resource filter and holds SERVER_RESOURCE_MAPPING, the key whose patterns
 * ServerBasicActivator maps this filter to.
 */
package com.fr.startup.resource.key;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

public class ServerResourceFilterProvider implements ResourceFilterProvider {

    public static final StableKey<String> SERVER_RESOURCE_MAPPING = new BaseStableKey<>();

    public static ServerResourceFilterProvider create(){
        return new ServerResourceFilterProvider();
    }

    @Override
    public String getFilterName() {
        return "server-resource-filter";
    }

}
