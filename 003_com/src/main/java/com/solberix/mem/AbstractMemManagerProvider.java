/*
 * Base for memory manager providers. It reports CURRENT_LEVEL as its API level, its runtime class
 * name as its mark, and a selector that always matches.
 */
package com.solberix.mem;

import com.fr.stable.fun.assist.Selector;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractMemManagerProvider implements MemManagerProvider {
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public Selector selector() {
        return Selector.ALWAYS;
    }
}
