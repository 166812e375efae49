/*
 * Exposes one boolean flag, isContext, which condition types carry and compare on.
 */
package com.solberix.selector.api.condition;

public interface Context {
    boolean isContext();
}
