/*
 * Carries QueryResponse messages over gRPC so that a block response sends the block's own
 * serialized bytes instead of a protobuf body. On the wire each message is one type byte followed
 * by either BlockSerde output or the protobuf encoding. put stores a block under a new id and
 * returns an id-only stub; when that stub is streamed, drainTo takes the block out of the cache by
 * id and serializes it. On the receiving side parse deserializes the block and calls put again, so
 * the receiver also gets a stub whose block it fetches with remove.
 */
package com.lorbenex.polars.transport;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.io.grpc.protobuf.lite.ProtoLiteUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.tools.Cleaner;

import io.grpc.Drainable;
import io.grpc.MethodDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BlockMarshaller implements MethodDescriptor.Marshaller<QueryResponse> {

    /**
     * Parses every message whose leading type byte is not the zero-copy block type.
     */
    private MethodDescriptor.Marshaller<QueryResponse> marshaller = ProtoLiteUtils.marshaller(QueryResponse.getDefaultInstance());

    /**
     * Per-instance counter; incrementAndGet starts from zero, so the first put gets id 1.
     */
    private AtomicLong blockIdGenerator = new AtomicLong();

    /**
     * Blocks keyed by id between put and their removal by drainTo, remove or the registered
     * RecycleRunnable.
     */
    private Map<Long, Block> blockCache= new ConcurrentHashMap<>();

    @Override
    public InputStream stream(QueryResponse queryResponse) {
        return new QueryResponseInputStream(queryResponse);
    }

    @Override
    public QueryResponse parse(InputStream inputStream) {
        try {

            // read returns -1 at end of stream; -1 or any other non-block value is handed to the
            // protobuf parser.
            int type = inputStream.read();
            QueryResponseType queryResponseType = QueryResponseType.forNumber(type);

            if (queryResponseType == QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE) {
                Block block = BlockSerde.deserialize(inputStream);
                // Registers the block in this instance so the caller receives an id-only response
                // and fetches the block with remove.
                return put(block);
            } else {
                return marshaller.parse(inputStream);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public QueryResponse put(Block block) {
        Preconditions.checkNotNull(block);
        long id = blockIdGenerator.incrementAndGet();
        QueryResponse response = QueryResponse.newBuilder()
                .setType(QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE)
                .setBlockId(id)
                .build();
        blockCache.put(id, block);
        // Ties a RecycleRunnable for this id to the response, so the entry is also removed through
        // Cleaner and not only through drainTo or remove.
        Cleaner.create(response, new RecycleRunnable(id));
        return response;
    }

    /**
     * Returns null when the id was never put or has already been removed.
     */
    public Block remove(long blockId) {
        return blockCache.remove(blockId);
    }


    private class RecycleRunnable implements Runnable {

        private long blockId;

        public RecycleRunnable(long blockId) {
            this.blockId = blockId;
        }

        @Override
        public void run() {
            BlockMarshaller.this.remove(blockId);
        }
    }

    class QueryResponseInputStream extends InputStream implements Drainable {

        private final QueryResponse queryResponse;

        public QueryResponseInputStream(QueryResponse queryResponse) {
            this.queryResponse = queryResponse;
        }

        @Override
        public int drainTo(OutputStream outputStream) throws IOException {
            // write(int) keeps only the low eight bits, so type numbers must stay within 0 to 255
            // for parse to read them back.
            outputStream.write(queryResponse.getType().getNumber());
            if (queryResponse.getType() == QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE) {
                // Removing rather than just reading means each stub's block is serialized once;
                // after that the cache no longer holds it.
                Block block = BlockMarshaller.this.remove(queryResponse.getBlockId());
                BlockSerde.serialize(block, outputStream);
            } else {
                queryResponse.writeTo(outputStream);
            }
            return queryResponse.getSerializedSize();
        }

        @Override
        public int read() throws IOException {
            // Byte-by-byte reading is not supported, so this stream works only with callers that
            // use drainTo.
            throw new UnsupportedOperationException();
        }
    }

}
