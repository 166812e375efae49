/*
 * Declares lookup, create and delete operations over stores of type T, each given a MetaContext.
 * Single-store calls return futures, with an empty Optional when no store matches, while listing
 * and deleting all stores run synchronously.
 */
package com.lorbenex.polars.record.model;

import com.lorbenex.polars.record.MetaContext;

import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public interface DataStoreBaseOperations<T> {
    CompletableFuture<Long> getSize(MetaContext context);

    CompletableFuture<Optional<T>> getStoreByName(MetaContext context, String name);

    CompletableFuture<Boolean> isStoreExist(MetaContext context, String name);

    CompletableFuture<Optional<T>> getStoreById(MetaContext metaContext, String id);

    CompletableFuture<Optional<T>> createStore(MetaContext context, T store);

    CompletableFuture<Boolean> deleteStore(MetaContext context, String storeName);

    Iterator<DataStore> getAllStores(MetaContext context);

    void deleteAllStore(MetaContext context);
}
