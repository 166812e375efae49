/*
 * Keeps a list in bounded memory: at most initCount items wait in an in-memory tail, and once the
 * tail is full it is serialized to a temporary file as a new chunk, or with cacheFirst the first
 * chunk is kept in memory. cacheIndexList holds the global start of every chunk, with its last
 * entry the tail's start, so size and every lookup derive from it. Access to a disk chunk loads it
 * through an LRU of activePoolCount deserialized chunks, and a changed chunk is written back only
 * on eviction. size, get, set, add, remove and clear synchronize on the instance.
 */
package com.fr.cache.list;

import com.fr.general.ManagerFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.serialize.SerializationUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FR中Cache类的缓存列表
 * 节省内存的缓存
 */
public class FRCacheList extends AbstractList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances, so each list gets a distinct number in its file prefix.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger(1);

    //如果数据很大，缓存到硬盘上的文件存放的临时目录
    private File cacheDirectory = null;
    //每个缓存文件中存放的记录数量，如果添加记录数小于此值则存放器内存中
    private int initCount = 800;
    //生成硬盘上的缓存文件的前缀名称
    private String prefix = "FRCL";

    //最多保存活动的内存中的缓存数据的个数,默认为1个，此值越大需要的内存也越多
    private int activePoolCount = 1;

    //是否将打缓的第一个缓存文件始终放在内存中
    private boolean cacheFirst = false;
    /**
     * Holds the first flushed chunk when cacheFirst is set; chunk 0 lookups return it directly, so
     * it bypasses the LRU and is never written to disk.
     */
    private ActiveFileInfo firstCacheInfo = null;

    /**
     * Element i is chunk i's File, or Boolean.FALSE for an in-memory first chunk, which keeps
     * later chunk numbers aligned with cacheIndexList.
     */
    private List cacheFileList = new ArrayList();
    //初始为0,到非常大时占用内存也小（即使记录数为2^31）
    private IntList cacheIndexList = new IntList();

    //未达到缓存的记录将放在此数组中
    private ArrayList lastCachePool = new ArrayList();

    //从硬盘读取并且反序列化后的数据放置在此数组中
    private LinkedList cachedPoolIndexLL;
    /**
     * Loaded chunks keyed by chunk number; cachedPoolIndexLL orders keys from least to most
     * recently used and keeps exactly activePoolCount entries, which caps this map at that many.
     */
    private Map activeCachePoolMap = new HashMap();


    public FRCacheList(int initCount, String name) {
        this(initCount, 1, name, false);
    }

    public FRCacheList(int initCount, int activePoolCount, String name, boolean cacheFirst) {
        this.initCount = initCount;
        // Stripping underscores leaves "_" in file names only as the separator between prefix,
        // time and random part.
        name = name.replaceAll("_", "");
        prefix = "FRCL" + name + COUNTER.getAndIncrement();
        // Start of chunk 0; the list is never empty and its last entry is always the tail's start.
        cacheIndexList.add(0);
        this.activePoolCount = activePoolCount;
        initCachePoolIndexLL();
        this.cacheFirst = cacheFirst;
    }

    /**
     * Fills the LRU with -3 placeholders that are not map keys, so evicting one removes nothing
     * and just frees a slot.
     */
    private void initCachePoolIndexLL() {
        cachedPoolIndexLL = new LinkedList();
        for (int i = 0; i < activePoolCount; i++) {
            cachedPoolIndexLL.add(new ActiveFileInfo(-3, null));
        }
    }


    public synchronized int size() {
        return ((Integer) cacheIndexList.get(cacheIndexList.size() - 1)).intValue() + lastCachePool.size();
    }

    /**
     * Flushes the tail only when it already holds initCount items. With initCount 800, the 801st
     * add records tail start 800 (starts [0,800]), flushes 800 items and places the new item at
     * index 800.
     */
    public synchronized boolean add(Object obj) {
        if (lastCachePool.size() >= initCount) {
            File file = null;
            try {
                int curSize = this.size();
                // Only the first flush can stay in memory; the old tail list itself becomes chunk
                // 0.
                if(cacheIndexList.size() == 1 && cacheFirst){
                    firstCacheInfo = new ActiveFileInfo(0,lastCachePool);
                    lastCachePool = new ArrayList();
                    cacheFileList.add(Boolean.FALSE);
                    cacheIndexList.add(curSize);
                } else {
                    // Prefix, time and a random number below 1000; the loop appends a rising
                    // counter until the name is unused.
                    file = new File(this.getCacheDirectory(), this.getPrefix() + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
                    int fileIndex = 0;
                    while (file.exists()) {
                        file = new File(this.getCacheDirectory(), this.getPrefix() + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + fileIndex);
                        fileIndex++;
                    }
                    SerializationUtils.serializable(lastCachePool, file);
                    lastCachePool.clear();
                    file.deleteOnExit();
                    cacheFileList.add(file);
                    cacheIndexList.add(curSize);
                }
            } catch (Exception ex) {
                // On failure no chunk is recorded, so the tail keeps its items and grows past
                // initCount; a created file is removed only at JVM exit.
                if (file != null) {
                    file.deleteOnExit();
                }
                FineLoggerFactory.getLogger().warn(ex.getMessage(), ex);
            }
        }
        lastCachePool.add(obj);
        return true;
    }

    /**
     * Replaces the item at index minus its chunk's start and marks a disk chunk changed for
     * write-back; returns null if the chunk is not found or loading fails.
     */
    public synchronized Object set(int index, Object object) {
        rangeCheck(index);
        try {
            int cachePoolFileIndex = getCachePoolFileIndex(index);
            if (cachePoolFileIndex == -2) {
                return lastCachePool.set(index - ((Integer) cacheIndexList.get(cacheIndexList.size() - 1)).intValue(), object);
            }

            ActiveFileInfo info = getCachePoolFileByFileIndex(cachePoolFileIndex);
            if (info == null) {
                return null;
            }
            Object returnObject = info.activeCachedPool.set(index - ((Integer) cacheIndexList.get(info.getFileIndex())).intValue(), object);
            info.setChanged(true);
            return returnObject;
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Inserting at size() is a plain append. Elsewhere the owning chunk grows, possibly past
     * initCount, and every later start rises by one, so starts [0,800,1600] become [0,801,1601]
     * after inserting into chunk 0. Errors are rethrown.
     */
    public synchronized void add(int index, Object object) {
        if (index == this.size()) {
            add(object);
            return;
        }
        rangeCheck(index);
        try {
            int cachePoolFileIndex = getCachePoolFileIndex(index);
            if (cachePoolFileIndex == -2) {
                lastCachePool.add(index - ((Integer) cacheIndexList.get(cacheIndexList.size() - 1)).intValue(), object);
                return;
            }

            ActiveFileInfo info = getCachePoolFileByFileIndex(cachePoolFileIndex);
            if (info != null) {
                info.activeCachedPool.add(index - ((Integer) cacheIndexList.get(info.getFileIndex())).intValue(), object);
                for (int i = info.getFileIndex() + 1; i < cacheIndexList.size(); i++) {
                    cacheIndexList.set(i, ((Integer) cacheIndexList.get(i)).intValue() + 1);
                }
                info.setChanged(true);
            }
            return;
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Mirrors the positional add: later starts drop by one, so chunks can shrink below initCount.
     */
    public synchronized Object remove(int index) {
        rangeCheck(index);
        try {
            int cachePoolFileIndex = getCachePoolFileIndex(index);
            if (cachePoolFileIndex == -2) {
                return lastCachePool.remove(index - ((Integer) cacheIndexList.get(cacheIndexList.size() - 1)).intValue());
            }

            ActiveFileInfo info = getCachePoolFileByFileIndex(cachePoolFileIndex);
            if (info == null) {
                return null;
            }
            Object returnObject = info.activeCachedPool.remove(index - ((Integer) cacheIndexList.get(info.getFileIndex())).intValue());
            for (int i = info.getFileIndex() + 1; i < cacheIndexList.size(); i++) {
                cacheIndexList.set(i, ((Integer) cacheIndexList.get(i)).intValue() - 1);
            }
            info.setChanged(true);
            return returnObject;
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
        return null;
    }

    public synchronized Object get(int index) {
        try {
            // Sitting inside the try, an out-of-range index is logged and yields null, while set
            // and remove throw.
            rangeCheck(index);

            int cachePoolFileIndex = getCachePoolFileIndex(index);
            if (cachePoolFileIndex == -2) {
                return lastCachePool.get(index - ((Integer) cacheIndexList.get(cacheIndexList.size() - 1)).intValue());
            }

            ActiveFileInfo info = getCachePoolFileByFileIndex(cachePoolFileIndex);
            if (info == null) {
                return null;
            }
            return info.activeCachedPool.get(index - ((Integer) cacheIndexList.get(info.getFileIndex())).intValue());
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
        return null;
    }

    private void rangeCheck(int index) {
        int curSize = this.size();
        if (index < 0 || index >= curSize) {
            throw new IndexOutOfBoundsException("Index: " + index + "," + "Size: " + curSize);
        }
    }

    /**
     * Returns -2 for a tail index, else the chunk whose [start, next start) holds the index, or
     * -1. The guess index / initCount is exact only while all chunks are full, so it scans forward
     * or back. With starts [0,801,1601,2401], index 1600 guesses chunk 2, start 1601 is too high,
     * and the backward scan finds chunk 1.
     */
    private int getCachePoolFileIndex(int index) {
        if (index >= ((Integer) cacheIndexList.get(cacheIndexList.size() - 1)).intValue()) {
            //在内存中
            return -2;
        }
        if (index < 0) return -1;
        int fileIndex = Math.min(index / initCount, cacheIndexList.size() - 1);
        if ((((Integer) cacheIndexList.get(fileIndex)).intValue()) <= index) {
            for (int i = fileIndex; i < cacheIndexList.size() - 1; i++) {
                if (index >= ((Integer) cacheIndexList.get(i)).intValue() && index < ((Integer) cacheIndexList.get(i + 1)).intValue()) {
                    return i;
                }
            }
        } else {
            for (int i = fileIndex - 1; i >= 0; i--) {
                if (index >= ((Integer) cacheIndexList.get(i)).intValue() && index < ((Integer) cacheIndexList.get(i + 1)).intValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A hit moves the chunk number to the recent end; a miss evicts the least recent entry, writes
     * it back if changed, and deserializes the requested chunk. Negative numbers yield null.
     */
    private ActiveFileInfo getCachePoolFileByFileIndex(int cacheFileIndex) throws IOException, ClassNotFoundException {
        if (cacheFileIndex < 0) {
            return null;
        }

        if (cacheFileIndex == 0 && firstCacheInfo != null) {
            return firstCacheInfo;
        }

        Integer cacheFileIndexObj = new Integer(cacheFileIndex);
        if (cachedPoolIndexLL.remove(cacheFileIndexObj)) {
            cachedPoolIndexLL.add(cacheFileIndexObj);
            return (ActiveFileInfo) activeCachePoolMap.get(cacheFileIndexObj);
        } else {
            //LRU
            ActiveFileInfo info = (ActiveFileInfo) activeCachePoolMap.remove(cachedPoolIndexLL.removeFirst());
            ChangeActiveCachedFile(info);
            ArrayList list = getActiveFileFromDisk(cacheFileIndex);
            ActiveFileInfo newInfo = new ActiveFileInfo(cacheFileIndex, list);
            cachedPoolIndexLL.add(cacheFileIndexObj);
            activeCachePoolMap.put(cacheFileIndexObj, newInfo);
            return newInfo;
        }
    }

    private ArrayList getActiveFileFromDisk(int cacheFileIndex) throws IOException, ClassNotFoundException {
        File file = (File) cacheFileList.get(cacheFileIndex);
        return (ArrayList) SerializationUtils.deserializable(file);
    }

    /**
     * Rewrites the chunk's own file only if modified since loading; placeholders and unchanged
     * chunks cost no I/O.
     */
    private synchronized void ChangeActiveCachedFile(ActiveFileInfo info) throws IOException {
        if (info == null) {
            return;
        }
        if (!info.isChanged()) {
            return;
        }
        File file = (File) cacheFileList.get(info.getFileIndex());
        SerializationUtils.serializable(info.getActiveCachedPool(), file);
    }

    /**
     * Restores the constructed state: start list [0], fresh placeholder LRU, no chunks, and no
     * temporary directory; the next flush makes a new one.
     */
    public synchronized void clear() {
        lastCachePool.clear();
        cacheFileList.clear();
        cacheIndexList.clear();
        cacheIndexList.add(0);
        initCachePoolIndexLL();
        activeCachePoolMap.clear();
        if(firstCacheInfo != null){
            firstCacheInfo.activeCachedPool.clear();
            firstCacheInfo = null;
        }
        if (this.cacheDirectory != null) {
            StableUtils.deleteFile(this.cacheDirectory);
            this.cacheDirectory = null;
        }
    }

    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Created lazily on the first disk flush under the cache provider's directory, retrying with a
     * counter suffix while the name exists, and marked for deletion at JVM exit.
     */
    private File getCacheDirectory() {
        if (this.cacheDirectory == null) {
            this.cacheDirectory = new File(ManagerFactory.getCacheProvider().getCacheDirectory(), "DATA_"
                    + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
            int fileIndex = 0;
            while (cacheDirectory.exists()) {
                cacheDirectory = new File(ManagerFactory.getCacheProvider().getCacheDirectory(), "DATA_"
                        + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + fileIndex);
                fileIndex++;
            }
            StableUtils.mkdirs(cacheDirectory);
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }

    public String toString() {
        return "FRCacheList" + this.hashCode();
    }

    /**
     * Deletes the temporary directory on garbage collection unless clear already did.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.cacheDirectory != null) {
            StableUtils.deleteFile(this.cacheDirectory);
            this.cacheDirectory = null;
        }
    }

    /**
     * One loaded chunk with its number, items and a changed flag that set, add and remove raise to
     * trigger write-back.
     */
    private class ActiveFileInfo implements Serializable {
        private int fileIndex;
        private ArrayList activeCachedPool;
        private boolean isChanged;

        public ActiveFileInfo(int fileIndex, ArrayList cachedPool) {
            this.fileIndex = fileIndex;
            this.activeCachedPool = cachedPool;
            this.isChanged = false;
        }

        public int getFileIndex() {
            return fileIndex;
        }

        public ArrayList getActiveCachedPool() {
            return activeCachedPool;
        }

        public boolean isChanged() {
            return isChanged;
        }

        public void setChanged(boolean changed) {
            isChanged = changed;
        }
    }
}
