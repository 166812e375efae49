/*
 * Lets a component receive the Store it should use.
 */
package com.fr.store;

public interface StorageAware {

    void setStorage(Store storage);
}
