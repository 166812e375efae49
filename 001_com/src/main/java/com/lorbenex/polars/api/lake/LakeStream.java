/*
 * Stream contract: create streams with a shard count, append keyed bytes with a callback, register
 * listeners, read checkpoints, and flush or close streams by name.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.api.Result;

import java.util.concurrent.Future;

public interface LakeStream {

    void init();

    Future<Result> append(String streamName,String key, byte[] data, StreamCallback callback);

    String getLatestCheckpoint(String streamName);

    void createStream(String streamName, long shardNumber);

    void registerListener(StreamListener listener);

    Result flush(String streamName);

    Result closeStream(String streamName);
}
