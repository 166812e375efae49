package com.fr.stable.fun.impl;

import com.fr.stable.fun.mark.Mutable;

/**
 * Base of extension implementations; the mark is the class name.
 */
public abstract class AbstractProvider implements Mutable {

    @Override
    public String mark4Provider() {
        return getClass().getName();
    }
}
