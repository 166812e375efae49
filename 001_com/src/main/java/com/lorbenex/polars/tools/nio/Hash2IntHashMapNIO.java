/*
 * Keeps an open-addressing int-to-int hash table whose key and value arrays live in two mapped
 * files. Each file is named path + ".key" or ".value" plus a number derived from the table size.
 * On construction it reuses the largest complete file pair left on disk, otherwise it creates a
 * fresh table with every slot set to -1. getOrCreate probes without a lock and, on a miss,
 * re-probes and inserts under the object's lock. An insert past the fill limit rebuilds the table
 * at double size under "tmp" names and renames the files once filled, so an interrupted rebuild
 * leaves only tmp files, which the startup scan deletes.
 */
package com.lorbenex.polars.tools.nio;

import com.lorbenex.polars.spi.tools.Cleaner;

import it.unimi.dsi.fastutil.HashCommon;

import java.io.File;
import java.util.function.IntSupplier;

/**
 * 粗糙简单的快速 Hash 寻址
 *
 * 用来存储 Hash 桶结构，hash 之后的结果用来查找字典
 */
class Hash2IntHashMapNIO {

    private final float f = 0.75F;
    private KVPair kvPair;
    private final String path;

    public Hash2IntHashMapNIO(int expected, String path) {
        this.path = path;
        // expected 16 gives arraySize(16, 0.75) = 32 slots, stored as files with suffix 7.
        if (expected < 0) {
            throw new IllegalArgumentException("The expected number of elements must be nonnegative");
        }
        if (!existFile()) {
            kvPair = new KVPair(HashCommon.arraySize(expected, f), path, false);
        }
    }

    public Hash2IntHashMapNIO(String path) {
        this(16, path);
    }

    private boolean existFile() {
        int maxOrder = BufferUtils.findMaxAutoIncreaseFileOrderAndCleanFile(path + ".key", path + ".value");
        if (maxOrder != -1) {
            // Each slot is one 4-byte int, so the key file's length divided by four gives the slot
            // count, for example 128 bytes gives 32.
            kvPair = new KVPair((int) (new File(path + ".key" + maxOrder).length() >> 2), path, true);
        }
        return maxOrder != -1;
    }

    private void insert(int pos, int k, int v) {
        if (kvPair.insert(pos, k, v)) {
            // + binds before <<, so the new size is 1 << (ntz(n) + 1), twice n, for example 32
            // becomes 64.
            rehash(1 << Integer.numberOfTrailingZeros(kvPair.n) + 1);
        }
    }

    public void release() {
        KVPair pair = kvPair;
        ByteBufferNIO key = pair.key;
        ByteBufferNIO value = pair.value;
        key.release();
        value.release();
    }

    private void rehash(int newN) {
        KVPair pair = kvPair;
        ByteBufferNIO key = pair.key;
        ByteBufferNIO value = pair.value;
        // Keys in the old table are distinct, so findValue on the new table always returns
        // -(pos+1) for a free slot, and -pos-1 recovers that slot.
        KVPair newPair = new KVPair(newN, path, false, true);
        for (int i = 0; i < pair.n; i++) {
            int oldKey = key.getInt(i << 2);
            if (oldKey != pair.defRetValue) {
                int pos = newPair.findValue(oldKey);
                newPair.insert(-pos - 1, oldKey, value.getInt(i << 2));
            }
        }
        // The new files get their final names before the old pair is handed to its cleaner and
        // replaced. The old, smaller files remain until that cleaner runs or a restart scan
        // deletes them.
        newPair.rename();
        pair.initCleaner();
        this.kvPair = newPair;
    }
    /**
     * 根据ID 获取不存在就创建一个新的，如果同时获取第二个属性，用来标记是否是新的，新增的返回的值是负的，从-1 开始递减
     * @param k id
     */
    int getOrCreate(int k, IntSupplier createFunction) {
        // A non-negative result is the stored value. On a miss the probe is repeated under the
        // lock, because another thread may have inserted k in between. A new value v is returned
        // as -(v+1), so v 0 gives -1 and v 5 gives -6, and the caller recovers it as -r-1.
        int posOrValue = kvPair.findValue(k);
        if (posOrValue < 0) {
            synchronized (this) {
                posOrValue = kvPair.findValue(k);
                if (posOrValue >= 0) {
                    return posOrValue;
                }
                int v = createFunction.getAsInt();
                insert(-posOrValue - 1, k, v);
                return -(v + 1);
            }
        }
        return posOrValue;
    }

    public void force() {
        KVPair pair = kvPair;
        ByteBufferNIO key = pair.key;
        ByteBufferNIO value = pair.value;
        key.force();
        value.force();
    }

    void warmUp() {
        kvPair.warmUp();
    }

    private class KVPair {
        private final float f = Hash2IntHashMapNIO.this.f;
        private ByteBufferNIO key;
        private ByteBufferNIO value;
        /**
         * mask is n-1 with n a power of two, so k & mask picks the home slot.
         */
        private final int mask;
        private final int n;
        private final int maxFill;
        private int size;
        /**
         * -1 marks an empty slot in both files, so a key of -1 cannot be stored.
         */
        private final int defRetValue = -1;

        /**
         * 清理器
         */
        private Cleaner cleaner;

        private KVPair(int n, String path, boolean readFromOld) {
            this(n, path, readFromOld, false);
        }

        /**
         * 创建键值文件，isTemp 为 true 时文件名带 tmp 后缀
         */
        private KVPair(int n, String path, boolean readFromOld, boolean isTemp) {
            this.n = n;
            // The suffix is ntz(n) + 2, so 32 slots use suffix 7.
            int file = Integer.numberOfTrailingZeros(this.n) + 2;
            String sub = isTemp ? file + "tmp" : String.valueOf(file);
            mask = this.n - 1;
            maxFill = HashCommon.maxFill(this.n, f);
            ByteBufferNIO key = new ByteBufferNIO(path + ".key" + sub,  n << 2);
            ByteBufferNIO value = new ByteBufferNIO(path + ".value" + sub, n << 2);
            // A reopened table recounts size from slots whose key is not -1, while new files have
            // every key and value slot written to -1.
            if (readFromOld) {
                for (int i = 0; i < this.n; i++) {
                    if (key.getInt(i << 2) != defRetValue) {
                        size++;
                    }
                }
            } else {
                for (int i = 0; i < this.n; i++) {
                    key.putInt(i << 2, defRetValue);
                    value.putInt(i << 2, defRetValue);
                }
            }
            this.key = key;
            this.value = value;
        }

        private int findValue(int k) {
            // Linear probing from k & mask returns the value on a match, otherwise -(pos+1) of the
            // first empty slot. With mask 31 and k 70 it starts at slot 6, and if slot 6 holds
            // another key and slot 7 is empty it returns -8.
            int pos, curr;
            // The starting point.
            if ((curr = key.getInt((pos = k & mask) << 2)) == defRetValue)
                return -(pos + 1);
            if (k == curr)
                return value.getInt(pos << 2);
            // There's always an unused entry.
            while (true) {
                if ((curr = key.getInt((pos = (pos + 1) & mask) << 2)) == defRetValue)
                    return -(pos + 1);
                if (k == curr)
                    return value.getInt(pos << 2);
            }
        }

        /**
         * 插入K value, 返回是否需要扩容
         */
        private boolean insert(int pos, int k, int v) {
            // Returns true when size was already at maxFill before this insert. For 32 slots
            // maxFill is 24, so the 25th insert triggers growth.
            key.putInt(pos << 2, k);
            value.putInt(pos << 2, v);
            return size++ >= maxFill;
        }
        private void initCleaner() {
            //能持有此实例的对象都消亡，就会自动释放此实例的资源，释放的能力是通过 ByteBuffer 创建的地方设置的
            cleaner = Cleaner.create(this, new CleanerRunnable(key, value));
        }

        /**
         * 重命名去除tmp
         */
        private void rename() {
            // The mappings are released before renaming. The last three characters, "tmp", are
            // stripped, and the files are reopened under the final names at the same size, keeping
            // their written content.
            key.release();
            value.release();
            String keyPath = key.path.substring(0, key.path.length() - 3);
            String vPath = value.path.substring(0, value.path.length() - 3);
            new File(key.path).renameTo(new File(keyPath));
            new File(value.path).renameTo(new File(vPath));
            key = new ByteBufferNIO(keyPath, n << 2);
            value = new ByteBufferNIO(vPath, n << 2);
        }



        private void warmUp() {
            key.warmUp();
            value.warmUp();
        }

    }


}
