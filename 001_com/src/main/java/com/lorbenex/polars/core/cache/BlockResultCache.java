/*
 * Holds one query result as an in-memory Block, together with its cost and the compressed bytes of
 * the plan that produced it, and replays it as a DataSource. encode0 and the nested Decode share
 * one field order after the kind tag: cost, then plan length and bytes, then the serialized block.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.etl.BlockDataSource;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class BlockResultCache extends ResultCache {
    public static final int KIND = 0;
    private final long cost;
    private final byte[] origin;
    private final Block data;
    /**
     * Plan decoded from origin on the first getOrigin call and kept for later calls.
     */
    private PlanNode root = null;

    public BlockResultCache(long cost, byte[] origin, Block data){
        this.cost = cost;
        this.origin = origin;
        this.data = data;
    }

    @Override
    public long getRetainedSize() {
        // Counts both the plan bytes and the block, so the size limit in encode0 covers the whole
        // entry.
        return SizeOf.sizeOf(origin) + data.getRetainedSize();
    }

    @Override
    public long cost() {
        return cost;
    }

    @Override
    public int cacheKind() {
        return KIND;
    }

    @Override
    public byte[] encode0(ByteArrayOutputStream output) throws Exception {
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes of retained size; a larger entry is
        // rejected before anything is written to output.
        if (getRetainedSize() > 5 * 1024 * 1024) {
            throw new IllegalArgumentException("cache too large. " + getRetainedSize());
        }
        output.write(ByteUtils.toBytes(cost));
        output.write(ByteUtils.toBytes(origin.length));
        output.write(origin);
        BlockSerde.serialize(data, output);
        // Returns the whole buffer, so the kind prefix written by ResultCache.encode comes first.
        return output.toByteArray();
    }

    @Override
    public DataSource createSource(List<VariableReferenceExpression> outputs) {
        return new BlockDataSource(outputs, data);
    }

    @VisibleForTesting
    byte[] getOriginB(){
        return origin;
    }

    @Override
    public PlanNode getOrigin() {
        if(root == null){
            root = PlanNodeDeserializer.decompress(origin);
        }
        return root;
    }

    static class Decode implements ResultCaches.CacheDecode {
        @Override
        public ResultCache decode(InputStream input) throws Exception {
            long cost = EncodingUtils.readLong(input);
            byte[] origin = EncodingUtils.readBytes(input);
            Block block = BlockSerde.deserialize(input);
            return new BlockResultCache(cost, origin, block);
        }

        @Override
        public String name() {
            return "BlockCacheDecode";
        }
    }
}
