/*
 * Base SMS provider with defaults: sign "default", priority 1, unavailable, no templates and a
 * Selector.ALWAYS selector.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.SMSServiceProvider;
import com.fr.stable.fun.assist.Selector;
import com.fr.stable.fun.mark.API;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@API(level = SMSServiceProvider.CURRENT_LEVEL)
public abstract class AbstractSMSServiceProvider extends AbstractProvider implements SMSServiceProvider {

    @Override
    public String sign() {
        return "default";
    }

    @Override
    public boolean isSMSAvailable() {
        // Subclasses must override this to report SMS as usable.
        return false;
    }

    @Override
    public int priority() {
        return 1;
    }

    @Override
    public Map<String, List<SMSServiceProvider.SMSTemplateBean>> getSMSTemplate() {
        // Collections.emptyMap is immutable, so callers cannot add templates to this result.
        return Collections.emptyMap();
    }


    @Override
    public int currentAPILevel() {
        return SMSServiceProvider.CURRENT_LEVEL;
    }

    @Override
    public Selector selector() {
        return Selector.ALWAYS;
    }
}
