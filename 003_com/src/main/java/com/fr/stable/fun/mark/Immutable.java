package com.fr.stable.fun.mark;

/**
 * Extension point of which one implementation is active: the one with the highest layer index.
 */
public interface Immutable {

    int currentAPILevel();

    int layerIndex();
}
