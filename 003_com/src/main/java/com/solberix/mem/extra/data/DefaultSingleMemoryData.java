/*
 * Single-value holder that keeps the global memory manager's accounting of its value in step. put
 * reports new values or replacements. hangUp trades the value's report for a key from the manager,
 * and restore reports that key back, optionally against a given thread. release frees whichever
 * form is held, and map and cast move the value into a new holder, leaving this one empty.
 */
package com.solberix.mem.extra.data;

import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;

public class DefaultSingleMemoryData<T> extends AbstractSingleMemoryData<T> {
    /**
     * Non-null only while hung up; during that time the value is accounted under this key rather
     * than directly.
     */
    private Integer key;

    @Override
    public boolean put(T data) {
        // Any hang-up is released first, so put always reports afresh.
        releaseKey();
        // Putting the same object again reports it once more rather than as a replacement.
        if (this.data == data) {
            return GlobalMemManagerFactory.invoke(m -> m.reportObject(data), true);
        }
        if (this.data == null) {
            this.data = data;
            return GlobalMemManagerFactory.invoke(m -> m.reportObject(data), true);
        }
        T old = this.data;
        this.data = data;
        return GlobalMemManagerFactory.invoke(m -> m.replaceObject(data, old), true);
    }

    private void releaseKey() {
        if (key != null) {
            GlobalMemManagerFactory.invokeVoid(m -> m.releaseHangUpMemory(key));
            key = null;
        }
    }

    @Override
    public boolean restore() {
        if (key != null) {
            // The key is cleared before reporting, so even a refused report leaves the holder no
            // longer hung up.
            int k = key;
            key = null;
            return GlobalMemManagerFactory.invoke(m -> m.reportThread(k), true);
        }
        return true;
    }

    @Override
    public boolean restore(Thread thread) {
        if (key != null) {
            int k = key;
            key = null;
            return GlobalMemManagerFactory.invoke(m -> m.reportThread(thread, k), true);
        }
        return true;
    }

    @Override
    public void hangUp() {
        if (data != null && key == null) {
            // Key stays null when no manager is registered or the manager returns an empty
            // Optional.
            key = GlobalMemManagerFactory.invoke(m -> m.hangUpObjectMemory(data).orElse(null), null);
        }
    }

    @Override
    public void release() {
        if (data != null) {
            // A hung-up value is not released directly; the releaseKey call below frees its key
            // instead.
            if (key == null) {
                GlobalMemManagerFactory.invokeVoid(m -> m.releaseObject(data));
            }
            data = null;
        }
        releaseKey();
    }

    @Override
    public <K> SingleMemoryData<K> map(K data) {
        releaseKey();
        DefaultSingleMemoryData<K> memoryData = new DefaultSingleMemoryData<>();
        memoryData.data = data;
        Object old = this.data;
        this.data = null;
        // The value moves to the new holder as a replacement of the old one. On refusal the new
        // holder is released and the error thrown, and this holder is left empty either way.
        if (!GlobalMemManagerFactory.invoke(m -> m.replaceObject(data, old), true)) {
            memoryData.release();
            throw new MemoryErrorException();
        }
        return memoryData;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <K> SingleMemoryData<K> cast() {
        DefaultSingleMemoryData<K> memoryData = new DefaultSingleMemoryData<>();
        memoryData.data = (K) data;
        // The key moves as well, so the hang-up state travels with the value.
        memoryData.key = key;
        data = null;
        key = null;
        return memoryData;
    }
}
