/*
 * Writer contract: init, append blocks with each result delivered as a Future, then commit or
 * rollback.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.Block;

import java.util.concurrent.Future;

public interface LakeAppendWriter {

    void init();

    Future<AppendBlockResult> append(Block block);



    String getWriterId();

    void commit(String commitInfo);

    void rollback();
}
