/*
 * Table handle that can write or append a block, each completing asynchronously with a Result.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.spi.data.Block;

import java.util.concurrent.CompletableFuture;

public interface LakeTable {

    CompletableFuture<Result> write(Block block);

    CompletableFuture<Result> append(Block block);

}
