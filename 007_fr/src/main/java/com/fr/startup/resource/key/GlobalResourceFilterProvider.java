/*
 * Names the global resource filter and holds the key that modules use to register URL patterns for
 * it; create returns a fresh instance each time.
 */
package com.fr.startup.resource.key;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

public class GlobalResourceFilterProvider implements ResourceFilterProvider {

    public static final StableKey<String> GLOBAL_RESOURCE_MAPPING = new BaseStableKey<>();

    public static GlobalResourceFilterProvider create(){
        return new GlobalResourceFilterProvider();
    }

    @Override
    public String getFilterName() {
        return "global-resource-filter";
    }
}
