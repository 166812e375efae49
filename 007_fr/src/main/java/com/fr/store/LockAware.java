/*
 * Lets a component receive the Lock it should coordinate through.
 */
package com.fr.store;

public interface LockAware {

    void setLock(Lock lock);
}
