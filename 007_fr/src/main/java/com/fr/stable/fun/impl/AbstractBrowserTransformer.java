/*
 * Base for browser transformers: reports API level 1, uses the concrete class name as provider
 * mark and returns Selector.ALWAYS as selector.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.BrowserTransformer;
import com.fr.stable.fun.assist.Selector;
import com.fr.stable.fun.mark.API;

@API(level = BrowserTransformer.CURRENT_LEVEL)
public abstract class AbstractBrowserTransformer extends AbstractProvider implements BrowserTransformer{

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public Selector selector() {
        return Selector.ALWAYS;
    }
}
