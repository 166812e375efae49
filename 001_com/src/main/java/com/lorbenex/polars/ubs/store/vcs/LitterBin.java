/*
 * Keeps, per user path, the set of dropped chunk ids waiting for removal, and stores the whole map
 * as one metadata record in the MetaStore under litterBinMetaPath. tag merges new ids in and
 * writes the record at once. cleanNoPersist removes ids only in memory, so a later persist or tag
 * is needed for the removal to reach the store. deserialize rebuilds an instance from bytes laid
 * out by serialize. tag, getTrash, cleanNoPersist and persist each run under the one
 * ReentrantLock.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class LitterBin {
    private static final Logger LOGGER = LoggerFactory.getLogger(LitterBin.class);
    /**
     * Reentrant, so persist can be called from tag, which already holds it.
     */
    public final Lock lock = new ReentrantLock();
    //回收箱的存储地址
    public final XPath litterBinMetaPath;
    private final MetaStore metaStore;
    /**
     * Maps a user path to its dropped chunk ids; the inner sets are plain HashSets, and tag and
     * cleanNoPersist change them only while holding lock.
     */
    public Map<XPath, Set<Long>> userPathDroppedChunkIds = new ConcurrentHashMap<>();

    /**
     * putAll copies the entries into the concurrent map but not the inner sets, so the caller's
     * sets become this bin's sets.
     */
    protected LitterBin(XPath litterBinMetaPath, Map<XPath, Set<Long>> userPathDroppedChunkIds, MetaStore metaStore) {
        this.userPathDroppedChunkIds.putAll(userPathDroppedChunkIds);
        this.litterBinMetaPath = litterBinMetaPath;
        this.metaStore = metaStore;
    }

    protected LitterBin(XPath litterBinMetaPath, MetaStore metaStore) {
        this(litterBinMetaPath, ImmutableMap.of(), metaStore);
    }

    /**
     * Reads the layout serialize writes: a vint path count, then for each path its UTF string, a
     * vint id count and that many vlong ids. A path that appears twice keeps only its last id set.
     */
    public static LitterBin deserialize(ExtendedDataInputStream input, XPath litterBinMetaPath, MetaStore metaStore) throws IOException {
        int size = input.readVInt();
        final Map<XPath, Set<Long>> trashPool = new ConcurrentHashMap<>();
        for (int i = 0; i < size; i++) {
            String path = input.readUTF();
            int blockSize = input.readVInt();
            Set<Long> blocks = new HashSet<>();
            for (int j = 0; j < blockSize; j++) {
                blocks.add(input.readVLong());
            }
            trashPool.put(XPath.get(path), blocks);
        }
        return new LitterBin(litterBinMetaPath, trashPool, metaStore);
    }

    /**
     * Merges each pair's ids into the set for its path, copying the incoming set for a new path so
     * the caller's set is not kept. For example, with {a:[1]} stored, tagging (a,[2]) and (b,[3])
     * gives {a:[1,2], b:[3]}. The whole bin is then persisted before the lock is released.
     */
    public void tag(List<Pair<XPath, Set<Long>>> trash) throws IOException {
        lock.lock();
        try {
            for (Pair<XPath, Set<Long>> pair : trash) {
                final Set<Long> blockIds = userPathDroppedChunkIds.get(pair.getKey());
                if (blockIds == null) {
                    userPathDroppedChunkIds.put(pair.getKey(), new HashSet<>(pair.getValue()));
                } else {
                    blockIds.addAll(pair.getValue());
                }
            }
            persist();
        } finally {
            lock.unlock();
        }
    }
    public Set<XPath> getPaths(){
        return ImmutableSet.copyOf(userPathDroppedChunkIds.keySet());
    }
    public Set<Long> getTrash(XPath path){
        lock.lock();
        try {
            return ImmutableSet.copyOf(userPathDroppedChunkIds.get(path));
        } finally {
            lock.unlock();
        }
    }
    /**
     * Removes the ids from the path's set without writing to the store. The path must already have
     * an entry, or longs is null and removeAll throws NullPointerException. A set emptied this way
     * stays in the map under its path.
     */
    protected void cleanNoPersist(XPath path,Set<Long> blockIds) throws IOException {
        lock.lock();
        try {
            final Set<Long> longs = userPathDroppedChunkIds.get(path);
            longs.removeAll(blockIds);
        } finally {
            lock.unlock();
        }
    }
    /**
     * Overwrites the single metadata record with a full snapshot, taken while holding the lock so
     * no tag or clean interleaves with serialization.
     */
    protected void persist() throws IOException {
        lock.lock();
        try {
            this.metaStore.putMetaData(litterBinMetaPath, PersistUtils.toByteArray(this::serialize));
        } finally {
            lock.unlock();
        }
    }

    public byte[] serialize() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ExtendedDataOutputStream dataOut = new ExtendedDataOutputStream(bytes)) {
            serialize(dataOut);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Takes no lock itself. For example, one path with ids 5 and 9 is written as vint 1, the path
     * string, vint 2, vlong 5, vlong 9.
     */
    public void serialize(ExtendedDataOutputStream dataOut) throws IOException {
        dataOut.writeVInt(userPathDroppedChunkIds.size());
        final Iterator<Map.Entry<XPath, Set<Long>>> iterator = userPathDroppedChunkIds.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<XPath, Set<Long>> next = iterator.next();
            dataOut.writeUTF(next.getKey().toString());
            final Set<Long> blockIds = next.getValue();
            dataOut.writeVInt(blockIds.size());
            for (Long id : blockIds) {
                dataOut.writeVLong(id);
            }
        }

    }

}
