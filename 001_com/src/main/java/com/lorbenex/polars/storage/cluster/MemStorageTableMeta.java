/*
 * Keeps one table's block metadata in memory: the next block id to hand out and the checksum
 * recorded for each issued block. It starts from a stored ClusterStorageTableMetaProto. Every
 * mutating method except updateBlockChecksumNoPersist rebuilds a full proto with getProto and
 * passes it to the persist callback while still holding the lock, so snapshots reach the callback
 * in mutation order. Because the lock is reentrant, locked methods can call getProto, which takes
 * the same lock. A checksum can be recorded for a block only after its id has been applied for.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.proto.cluster.StorageInfo.ClusterStorageTableMetaProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;

public class MemStorageTableMeta {
    /**
     * Maps block id to checksum bytes. The arrays are stored as passed in, without copying.
     */
    private final Map<Long,byte[]> blockChecksum;
    private final Lock lock =new ReentrantLock();
    private final TableIdentity tableIdentity;
    private final BiConsumer<TableIdentity, ClusterStorageTableMetaProto>persistConsumer;
    /**
     * The next id to issue; every id below it has already been handed out.
     */
    private long maxBlockId;

    public MemStorageTableMeta(TableIdentity tableIdentity, ClusterStorageTableMetaProto proto, BiConsumer<TableIdentity, ClusterStorageTableMetaProto> persistConsumer) {
        this.maxBlockId = proto.getMaxBlockId();
        this.tableIdentity = tableIdentity;
        this.persistConsumer = persistConsumer;
        this.blockChecksum = new ConcurrentHashMap<>();
        proto.getBlockChecksumsMap().forEach((aLong, bytes) -> blockChecksum.put(aLong,bytes.toByteArray()));
    }

    /**
     * Callers hold the lock. A block can get a checksum only once, and only if its id was already
     * issued. If any pair fails, the pairs this call already added are removed before the
     * exception is rethrown, so the map is left as it was. For example, with maxBlockId 10 and ids
     * {3, 12}, id 3 is added, 12 fails the range check, and 3 is removed again.
     */
    private void updateBlockChecksum0(long[] blockIds,byte[][]checksums){
        Preconditions.checkArgument(blockIds.length==checksums.length,"Block ids size:[%s],but checksums size:[%s]",blockIds.length,checksums.length);
        int i=0;
        try {
            for (;i<blockIds.length;i++){
                Preconditions.checkArgument(!blockChecksum.containsKey(blockIds[i]),"The blockId:[%s] checksum exists",blockIds[i]);
                Preconditions.checkArgument(blockIds[i]<maxBlockId,"Current max block id:[%s],but try to update block checksum:[%s]",maxBlockId,blockIds[i]);
                blockChecksum.put(blockIds[i],checksums[i]);
            }
        }catch (RuntimeException e){
            for (int j=0;j<i;j++){
                blockChecksum.remove(blockIds[j]);
            }
            throw e;
        }
    }

    /**
     * 移除块并持久化
     * @param blockIds 要移除的块id
     */
    public void removeBlocks(long... blockIds){
        ClusterStorageTableMetaProto proto=null;
        lock.lock();
        try {
            for (int i=0;i<blockIds.length;i++){
                // Ids that have no checksum are simply not found by remove, and the table is
                // persisted even when nothing changed.
                blockChecksum.remove(blockIds[i]);
            }
            proto=getProto();
            persistConsumer.accept(tableIdentity,proto);
        }finally {
            lock.unlock();
        }
    }

    public long getMaxBlockId() {
        return maxBlockId;
    }

    public Map<Long,byte[]> getBlockChecksum(){
        lock.lock();
        try {
            // Copied under the lock, so the caller gets a snapshot of the entries that later puts
            // and removes do not affect.
            return ImmutableMap.copyOf(blockChecksum);
        }finally {
            lock.unlock();
        }
    }

    public ClusterStorageTableMetaProto getProto(){
        lock.lock();
        try {
            ClusterStorageTableMetaProto.Builder builder = ClusterStorageTableMetaProto.newBuilder();
            builder.setMaxBlockId(maxBlockId);
            blockChecksum.forEach((aLong, bytes) -> {
                builder.putBlockChecksums(aLong,ByteString.copyFrom(bytes));
            });
            return builder.build();
        }finally {
            lock.unlock();
        }
    }

    public long[] applyBlockIds(int count){
        ClusterStorageTableMetaProto proto=null;
        long[] blockIds=new long[count];
        lock.lock();
        try {
            for (int i=0;i<count;i++){
                // Ids are consecutive from the current maximum. With maxBlockId 10 and a count of
                // 3, this returns {10, 11, 12} and leaves maxBlockId at 13. A count of 0 returns
                // an empty array but still persists.
                blockIds[i]=maxBlockId++;
            }
            proto=getProto();
            persistConsumer.accept(tableIdentity,proto);
        }finally {
            lock.unlock();
        }
        return blockIds;
    }

    public void updateBlockChecksumAndPersist(long[] blockIds,byte[][] checksums){
        lock.lock();
        try {
            updateBlockChecksum0(blockIds, checksums);
            ClusterStorageTableMetaProto proto = getProto();
            persistConsumer.accept(tableIdentity,proto);
        }finally {
            lock.unlock();
        }
    }

    /**
     * Applies the same checks and rollback as the persisting variant, but the change stays in
     * memory only. It is written out when a later persisting call writes a full snapshot.
     */
    public void updateBlockChecksumNoPersist(long[] blockIds,byte[][] checksums){
        lock.lock();
        try {
            updateBlockChecksum0(blockIds, checksums);
        }finally {
            lock.unlock();
        }
    }
}
