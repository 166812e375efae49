/*
 * Base for JSON output handlers that only reports API level 1; both accept methods and both
 * transform methods stay abstract for subclasses.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.JsonOutputHandlerProvider;
import com.fr.stable.fun.mark.API;

@API(level = JsonOutputHandlerProvider.CURRENT_LEVEL)
public abstract class AbstractJsonOutputHandlerProvider extends AbstractProvider implements JsonOutputHandlerProvider {

    @Override
    public int currentAPILevel() {
        return JsonOutputHandlerProvider.CURRENT_LEVEL;
    }

}
