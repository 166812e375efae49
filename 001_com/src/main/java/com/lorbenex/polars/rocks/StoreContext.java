package com.lorbenex.polars.rocks;

/**
 * Gives store code the meta store it reads and writes.
 */
public interface StoreContext {

    MetaStore getMetaStore();
}
