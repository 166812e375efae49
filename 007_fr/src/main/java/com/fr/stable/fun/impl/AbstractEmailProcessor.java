/*
 * Base for email processors: reports the interface's API level 1 and a fixed layer index of -1;
 * unlike the other bases here it does not extend AbstractProvider.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.mark.API;

@API(level = EmailProcessor.CURRENT_LEVEL)
public abstract class AbstractEmailProcessor implements EmailProcessor {
    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public int layerIndex() {
        return -1;
    }
}
