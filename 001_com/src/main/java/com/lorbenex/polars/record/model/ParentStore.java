/*
 * A data store that also manages stores of type T and resolves a child directory's path.
 */
package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;

public interface ParentStore<T> extends DataStore, DataStoreBaseOperations<T> {
    KeySpacePath getStoreSpacePath(String subStoreDirectoryName);
}
