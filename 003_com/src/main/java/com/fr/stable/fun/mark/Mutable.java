package com.fr.stable.fun.mark;

/**
 * Extension point of which several implementations can be active; each is told apart by its mark.
 */
public interface Mutable {

    int currentAPILevel();

    String mark4Provider();
}
