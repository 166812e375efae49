/*
 * Same-JVM variant of the block marshaller: only the protobuf stub with its block id is sent, and
 * the block itself stays in memory. put and remove use a static map and counter, so any instance
 * in the class loader can remove a block that another instance put. stream and parse use the plain
 * protobuf encoding with no type byte.
 */
package com.lorbenex.polars.transport;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.io.grpc.protobuf.lite.ProtoLiteUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.tools.Cleaner;

import io.grpc.MethodDescriptor;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LocalJVMBlockMarshaller extends BlockMarshaller {

    /**
     * Shadows the parent's field; every stream and parse here goes through this plain protobuf
     * marshaller.
     */
    private MethodDescriptor.Marshaller<QueryResponse> marshaller = ProtoLiteUtils.marshaller(QueryResponse.getDefaultInstance());

    /**
     * Class-wide, so ids stay unique across all instances sharing the map below.
     */
    private static AtomicLong blockIdGenerator = new AtomicLong();

    /**
     * Static, unlike the parent's per-instance map; the parent's map and counter go unused by this
     * class's put and remove.
     */
    private static Map<Long, Block> blockCache = new ConcurrentHashMap<>();

    @Override
    public InputStream stream(QueryResponse queryResponse) {
        // The stub with its block id is the whole message; no block bytes are written.
        return marshaller.stream(queryResponse);
    }

    @Override
    public QueryResponse parse(InputStream inputStream) {
        // A parse failure propagates from the protobuf marshaller unchanged.
        QueryResponse response = marshaller.parse(inputStream);
        if (response.getType() == QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE) {
            // Only this parsed copy, which the receiver holds until it removes the block, registers
            // removal. The sender's response from put may be collected as soon as it is streamed.
            Cleaner.create(response, new RecycleRunnable(response.getBlockId()));
        }
        return response;
    }

    @Override
    public QueryResponse put(Block block) {
        Preconditions.checkNotNull(block);
        long id = blockIdGenerator.incrementAndGet();
        QueryResponse response = QueryResponse.newBuilder()
                .setType(QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE)
                .setBlockId(id)
                .build();
        blockCache.put(id, block);
        return response;
    }

    @Override
    public Block remove(long blockId) {
        // Returns null when the id is absent or has already been removed by the receiver or its
        // RecycleRunnable.
        return blockCache.remove(blockId);
    }


    private class RecycleRunnable implements Runnable {

        private long blockId;

        public RecycleRunnable(long blockId) {
            this.blockId = blockId;
        }

        @Override
        public void run() {
            LocalJVMBlockMarshaller.this.remove(blockId);
        }
    }
}
