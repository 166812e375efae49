/*
 * Holder that never calls the memory manager: put always succeeds, restore always returns true,
 * hangUp does nothing, and release only drops the reference. cast and map move the value into a
 * new shared holder and empty this one.
 */
package com.solberix.mem.extra.data;

public class SharedSingleMemoryData<T> extends AbstractSingleMemoryData<T> {

    public SharedSingleMemoryData() {
    }

    public SharedSingleMemoryData(T data) {
        this.data = data;
    }

    @Override
    public boolean put(T data) {
        this.data = data;
        return true;
    }

    @Override
    public boolean restore() {
        return true;
    }

    @Override
    public boolean restore(Thread thread) {
        return true;
    }

    @Override
    public void hangUp() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <K> SingleMemoryData<K> cast() {
        SharedSingleMemoryData<K> memoryData = new SharedSingleMemoryData<>();
        memoryData.data = (K) data;
        data = null;
        return memoryData;
    }

    @Override
    public <K> SingleMemoryData<K> map(K data) {
        // Only clears this holder; the new value is not reported anywhere.
        release();
        return new SharedSingleMemoryData<>(data);
    }

    @Override
    public void release() {
        data = null;
    }
}
