/*
 * Contract with a single operation, drop, taking and returning nothing.
 */
package com.lorbenex.polars.record;

public interface FakeTableMetaStore {

    void drop();
}
