/*
 * Stores a cache entry pairing a serialized cross XY node with the exact key bytes it was built
 * for, so readers can reject entries whose hash matches but whose keys differ. It reports kind 1
 * and a cost of zero. Encoding writes the key length, the key bytes, then the node's protobuf
 * bytes, and the nested Decode reads them back in that order. The plan-node and data-source
 * operations throw, so the entry serves only as a stored node.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.cache.ResultCache;
import com.lorbenex.polars.core.cache.ResultCaches;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.server.worker.CustomCrossXYNode;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 交叉表结果缓存
 */
public class CrossResultCache extends ResultCache {
    /**
     * Value returned by cacheKind to identify this kind of entry.
     */
    public final static int KIND = 1;
    private final CustomCrossXYNode data;
    private final byte[] cacheKeys;

    public CrossResultCache(CustomCrossXYNode data, byte[] cacheKeys) {
        this.data = data;
        this.cacheKeys = cacheKeys;
    }

    public byte[] getCacheKeys() {
        return cacheKeys;
    }

    public CustomCrossXYNode getData() {
        return data;
    }

    @Override
    public long cost() {
        return 0;
    }

    @Override
    public int cacheKind() {
        return KIND;
    }

    @Override
    protected byte[] encode0(ByteArrayOutputStream output) throws Exception {
        // The layout is the length, then the keys, then the node. The node must come last because
        // the decoder parses it from the remainder of the stream.
        output.write(ByteUtils.toBytes(cacheKeys.length));
        output.write(cacheKeys);
        output.write(data.toByteArray());
        return output.toByteArray();
    }

    @Override
    public PlanNode getOrigin() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataSource createSource(List<VariableReferenceExpression> outputs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getRetainedSize() {
        // Sums the key array's size and the node's serialized byte count. This counts encoded
        // bytes, not the node's in-memory object size.
        return SizeOf.sizeOf(cacheKeys) + data.getSerializedSize();
    }

    public static class Decode implements ResultCaches.CacheDecode {

        @Override
        public ResultCache decode(InputStream input) throws Exception {
            // Must mirror encode0: the key bytes are read first, leaving the stream positioned at
            // the node.
            byte[] cacheKeys = EncodingUtils.readBytes(input);
            // Protobuf parseFrom on a stream consumes everything that remains, which is why the
            // node is the final field.
            CustomCrossXYNode customCrossXYNode = CustomCrossXYNode.parseFrom(input);
            return new CrossResultCache(customCrossXYNode, cacheKeys);
        }

        @Override
        public String name() {
            return "CrossCacheDecode";
        }
    }
}
