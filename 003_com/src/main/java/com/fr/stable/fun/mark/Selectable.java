package com.fr.stable.fun.mark;

import com.fr.stable.fun.assist.Selector;

/**
 * Extension whose implementation is chosen per use by its selector.
 */
public interface Selectable extends Mutable {

    Selector selector();
}
