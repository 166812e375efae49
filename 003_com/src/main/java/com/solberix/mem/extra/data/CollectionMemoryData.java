/*
 * Growable list whose elements are reported to the global memory manager as they are added. It can
 * absorb values from single holders or from other collections without reporting them again.
 * release returns every element and swaps in a new empty list.
 */
package com.solberix.mem.extra.data;

import com.solberix.mem.extra.common.GlobalMemManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class CollectionMemoryData<T> implements MemoryData {
    ArrayList<T> dataList = new ArrayList<>();

    public boolean add(T data) {
        // Added before reporting, so a refused element stays in the list and is released with the
        // rest.
        dataList.add(data);
        return GlobalMemManagerFactory.invoke(m -> m.reportObject(data), true);
    }

    @SuppressWarnings("unchecked")
    public void addMemData(SingleMemoryData<T> memoryData) {
        AbstractSingleMemoryData<T> singleMemoryData = (AbstractSingleMemoryData<T>) memoryData;
        // Null values are skipped; otherwise the holder's field is cleared so that its release no
        // longer touches the moved value.
        if (singleMemoryData.data != null) {
            dataList.add(singleMemoryData.data);
            singleMemoryData.data = null;
        }
    }

    public void addMemData(CollectionMemoryData<T> memoryData) {
        dataList.addAll(memoryData.getDataList());
        // The source gets a new empty list, so releasing it afterwards frees nothing it gave away.
        memoryData.dataList = new ArrayList<>();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getDataListAndRelease() {
        // The old list is returned intact, because release replaces the field instead of clearing
        // the list.
        List<T> result = dataList;
        release();
        return result;
    }

    @Override
    public void release() {
        for (T data : dataList) {
            GlobalMemManagerFactory.invoke(m -> m.releaseObject(data), 0);
        }
        dataList = new ArrayList<>();
    }


    public <K> SingleMemoryData<K> releaseAndCreateWithOOMCheck(K data) {
        release();
        return MemoryDataCreator.createWithOOMCheck(data);
    }
}
