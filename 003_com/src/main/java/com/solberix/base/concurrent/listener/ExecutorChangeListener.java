/*
 * Callback whose single method receives an int, finalSize, after a change.
 */
package com.solberix.base.concurrent.listener;

public interface ExecutorChangeListener {

    void afterChange(int finalSize);
}
