/*
 * Base for FDLProvider implementations that reports API level 1, matching CURRENT_LEVEL, and layer
 * index 0.
 */
package com.solberix.api.fdl.provider;

import com.fr.stable.fun.mark.API;

@API(level = FDLProvider.CURRENT_LEVEL)
public abstract class AbstractFDLProvider implements FDLProvider {
    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        return 0;
    }
}
