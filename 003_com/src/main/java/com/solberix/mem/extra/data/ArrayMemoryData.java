/*
 * Fixed-size slot array whose contents are reported to the global memory manager. set reports a
 * new object or swaps the old one for the new, and setMemData takes a value out of a single holder
 * without reporting it again. The release methods return each slot to the manager and then swap in
 * an empty array of the same length.
 */
package com.solberix.mem.extra.data;

import com.solberix.mem.extra.common.GlobalMemManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class ArrayMemoryData<T> implements MemoryData {
    private Object[] array;

    public ArrayMemoryData(int size) {
        array = new Object[size];

    }

    @SuppressWarnings("unchecked")
    public boolean set(int index, T data) {
        // An empty slot counts as a fresh object, and an occupied one is reported as a replacement
        // of its old value. The value is stored either way, even when the report returns false.
        if (array[index] == null) {
            array[index] = data;
            return GlobalMemManagerFactory.invoke(m -> m.reportObject(data), true);
        }
        T old = (T) array[index];
        array[index] = data;
        return GlobalMemManagerFactory.invoke(m -> m.replaceObject(data, old), true);

    }

    @SuppressWarnings("unchecked")
    public void setMemData(int index, SingleMemoryData<T> memoryData) {
        AbstractSingleMemoryData<T> singleMemoryData = (AbstractSingleMemoryData<T>) memoryData;
        // The previous occupant is released. The incoming value gets no report here, and the
        // holder's field is nulled so that its own release no longer touches it.
        if (array[index] != null) {
            GlobalMemManagerFactory.invoke(m -> m.releaseObject(array[index]), 0);
        }
        array[index] = singleMemoryData.data;
        singleMemoryData.data = null;
    }

    @SuppressWarnings("unchecked")
    public List<T> getDataList() {
        List<T> list = new ArrayList<>();
        for (Object t : array) {
            // Empty slots become null entries, so the list always has array.length items.
            list.add((T) t);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<T> getDataListAndRelease() {
        List<T> list = new ArrayList<>();

        for (Object t : array) {
            list.add((T) t);
            GlobalMemManagerFactory.invoke(m -> m.releaseObject(t), 0);
        }
        // Slots are cleared by swapping in a new array, which leaves the returned list's values
        // intact.
        array = new Object[array.length];
        return list;
    }

    @Override
    public void release() {
        for (Object data : array) {
            GlobalMemManagerFactory.invoke(m -> m.releaseObject(data), 0);
        }
        array = new Object[array.length];
    }

    public <K> SingleMemoryData<K> releaseAndCreateWithOOMCheck(K data) {
        release();
        return MemoryDataCreator.createWithOOMCheck(data);
    }
}
