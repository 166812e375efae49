package com.fr.stable.fun.assist;

import com.fr.stable.bridge.ObjectHolder;

/**
 * Decides whether an implementation handles the held object.
 */
public interface Selector {

    /**
     * Accepts everything.
     */
    Selector ALWAYS = new Selector() {
        @Override
        public boolean accept(ObjectHolder holder) {
            return true;
        }
    };

    boolean accept(ObjectHolder holder);
}
