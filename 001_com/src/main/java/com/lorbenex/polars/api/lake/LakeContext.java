/*
 * Asynchronous table operations, each returning a CompletableFuture of Result. prepare, output of
 * a block, close, commit, set, call and compact each take a TableIdentifier and Properties.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.spi.data.Block;

import java.util.Properties;
import java.util.concurrent.CompletableFuture;

public interface LakeContext {

    CompletableFuture<Result> prepare(TableIdentifier tableIdentifier, Properties properties);

    CompletableFuture<Result> output(TableIdentifier tableIdentifier, Block block, Properties properties);

    CompletableFuture<Result> close(TableIdentifier tableIdentifier, Properties properties);

    CompletableFuture<Result> commit(TableIdentifier tableIdentifier,  Properties properties);

    CompletableFuture<Result> set(TableIdentifier tableIdentifier,  Properties properties);

    CompletableFuture<Result> call(TableIdentifier tableIdentifier,  Properties properties);

    CompletableFuture<Result> compact(TableIdentifier tableIdentifier,  Properties properties);

    /**
     * Unlike the other methods, takes only a SQL string, with no table or properties.
     */
    CompletableFuture<Result> execute(String sql);
}
