/*
 * Tracks dictionaries that may be orphaned by dropped tables and keeps that set durable in the
 * meta store. Dropping a table adds the dictionaries of its columns to a concurrent set and
 * signals a daemon thread, which rewrites the whole set; cleaning callers remove succeeded ids and
 * persist synchronously. Failures are counted per dictionary so a repeatedly failing one is
 * eventually reported as removable. The set is reloaded from the meta store in the constructor, so
 * it survives restarts.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.ExtendedDataInputStream;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 简单字典垃圾回收
 * <p>
 * 记录被删除表可能涉及到的字典，以及记录某个字典gc失败的失败次数，失败次数达到3次后直接移除该字典
 */
public class SimpleDictionaryGCRecorder extends BaseCloseable implements DictionaryGCRecorder {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDictionaryGCRecorder.class);
    /**
     * Capacity of the queue that wakes the persist thread.
     */
    public static final int WAIT_PERSIST_SIZE = 2;
    public static final int FAILED_LIMIT = 3;

    private final MetaStore metaStore;
    private final SchemaXPathSystem pathSystem;
    /**
     * Concurrent key set, since the persist thread reads it while callers add and remove ids.
     */
    private final Set<DictionaryId> droppedMaybeDictIds;
    private final TableSpaceDictionaryCenter dictionaryCenter;
    //通知持久化线程的队列
    private final BlockingQueue<Object> waitPersistInfos = new ArrayBlockingQueue<>(WAIT_PERSIST_SIZE);
    private final Thread runPersist = new Thread(new PersistTask());
    /**
     * Failure count per dictionary; an entry is removed on success or when the limit is reached.
     */
    protected final Map<DictionaryId, Integer> cleanFailedDictionaryIds = new ConcurrentHashMap<>();

    public SimpleDictionaryGCRecorder(MetaStore metaStore, SchemaXPathSystem pathSystem,
                                      TableSpaceDictionaryCenter dictionaryCenter) {
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
        this.dictionaryCenter = dictionaryCenter;
        // Restored before the persist thread starts, because persist reads this set.
        droppedMaybeDictIds = restore(metaStore, pathSystem);
        runPersist.setDaemon(true);
        runPersist.setName("dictionary-gc-persist");
        runPersist.start();
        closer.register(()-> Utils.terminateThread(runPersist));
    }

    @Override
    protected void start0() {
    }

    @Override
    public void resolveDroppedTable(Table table) {
        for (SnapTable snapTable : table.getTableGallery().getAllTable()) {
            resolveDroppedSnapTable(snapTable);
        }
    }

    @Override
    public void resolveDroppedSnapTable(SnapTable snapTable) {
        // A HashSet removes duplicates when several columns share one dictionary; columns without
        // a dictionary add nothing.
        Set<DictionaryId> droppedTableDictIds = new HashSet<>();
        for (Column column : snapTable.getAllColumns()) {
            dictionaryCenter.get(snapTable, column).ifPresent(droppedTableDictIds::add);
        }
        addDroppedDictionaryIds(ImmutableList.copyOf(droppedTableDictIds));
    }

    protected void addDroppedDictionaryIds(List<DictionaryId> ids) {
        // Empty input skips both the set update and the persist signal.
        if (!ids.isEmpty()) {
            droppedMaybeDictIds.addAll(ids);
            infoPersistManagerState();
        }
    }

    @Override
    public boolean recordCleanedFailedDictionaryId(DictionaryId id) {
        // Trace: the first three reported failures store counts 1, 2 and 3 and return false; the
        // fourth sees 3, which reaches FAILED_LIMIT, drops the counter and returns true so the
        // caller treats the dictionary as removed.
        Integer count = cleanFailedDictionaryIds.getOrDefault(id, 0);
        if (count >= FAILED_LIMIT) {
            //清理失败次数达到了限制次数，所以需要清理掉，并返回成功来移除字典
            LOGGER.error("The dictionary:[{}] gc failed and retry count equals the limit:[{}],so will remove it directly", id, FAILED_LIMIT);
            cleanFailedDictionaryIds.remove(id);
            return true;
        } else {
            LOGGER.warn("The dictionary:[{}] gc got error, and has retried [{}] times", id, count);
            cleanFailedDictionaryIds.put(id, count + 1);
            return false;
        }
    }

    //remove all success dictId, and persist the remaining ones
    @Override
    public void removeCleanedDictionary(Set<DictionaryId> ids) {
        if (ids.isEmpty()) {
            return;
        }
        ids.forEach(dictionaryId -> {
            droppedMaybeDictIds.remove(dictionaryId);
            cleanFailedDictionaryIds.remove(dictionaryId);
        });
        // Persists on the caller's thread instead of signalling the queue, so the removals are
        // written before this method returns.
        persist();
    }

    ImmutableSet<DictionaryId> getDroppedMaybeDictionaryIds() {
        return ImmutableSet.copyOf(droppedMaybeDictIds);
    }

    public Map<DictionaryId, Integer> getCleanFailedDictionaryIds() {
        return ImmutableMap.copyOf(cleanFailedDictionaryIds);
    }

    private void infoPersistManagerState() {
        // offer never blocks, and the size check keeps at most two pending signals; extra signals
        // are dropped because a pending one already triggers a rewrite of the full current set.
        if (waitPersistInfos.size() < WAIT_PERSIST_SIZE) {
            //由于仅仅做为信息通知给持久化线程，因此信息本身不重要所以这个资源也不需要close掉
            waitPersistInfos.offer(new Object());
        }
    }

    //持久化时需要保证线程安全
    private synchronized void persist() {
        try {
            // Snapshot first so the written count matches the ids written even if other threads
            // change the set meanwhile. Layout is a variable-length count followed by each id, the
            // same layout restore reads back.
            Set<DictionaryId> droppedIds = ImmutableSet.copyOf(droppedMaybeDictIds);
            byte[] bytes = PersistUtils.toByteArray(outputStream -> {
                outputStream.writeVInt(droppedIds.size());
                for (DictionaryId id : droppedIds) {
                    id.write(outputStream);
                }
            });
            metaStore.putMetaData(pathSystem.getSchemaDictionaryGCMeta(), bytes);
        } catch (IOException e) {
            // IOException becomes IllegalStateException; the persist thread logs it and keeps
            // looping, while removeCleanedDictionary propagates it to its caller.
            throw new IllegalStateException(e);
        }
    }

    private Set<DictionaryId> restore(MetaStore metaStore, SchemaXPathSystem pathSystem) {
        Optional<byte[]> data = metaStore.getMetaData(pathSystem.getSchemaDictionaryGCMeta());
        if (data.isPresent()) {
            try {
                return PersistUtils.deserialize(data.get(), (ExtendedDataInputStream inputStream) -> {
                    int setSize = inputStream.readVInt();
                    // Rebuilds a concurrent set sized for the stored count; with no stored data an
                    // empty concurrent set is returned instead.
                    Set<DictionaryId> ids = ConcurrentHashMap.<DictionaryId>newKeySet(setSize);
                    for (int i = 0; i < setSize; i++) {
                        ids.add(DictionaryId.read(inputStream));
                    }
                    return ids;
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ConcurrentHashMap.newKeySet();
    }

    public class PersistTask implements Runnable {
        @Override
        public void run() {
            // closeInvoked is checked on each pass, and an interrupt re-sets the thread's
            // interrupted flag so the loop ends after the catch.
            while (!closeInvoked && !Thread.currentThread().isInterrupted()) {
                try {
                    waitPersistInfos.take();
                    persist();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Interrupts during close are expected, so only interrupts outside close are
                    // logged.
                    if (!isCloseInvoked()) {
                        LOGGER.warn("Dictionary GC persist queue got interrupt", e);
                    }
                } catch (RuntimeException e) {
                    LOGGER.error("Dictionary GC persist state write failed", e);
                }
            }
            // One final write after the loop stores any ids added since the last signal was
            // handled.
            persist();
        }
    }
}
