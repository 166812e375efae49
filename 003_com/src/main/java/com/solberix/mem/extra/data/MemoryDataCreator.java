/*
 * Factory methods for memory holders. The OOM-checked variants report the data and, if the manager
 * refuses it, release what was reported and throw MemoryErrorException. createSharedSingle and
 * single build holders without any report.
 */
package com.solberix.mem.extra.data;

import com.solberix.exception.MemoryErrorException;

import java.util.List;

public class MemoryDataCreator {

    public static <T> SingleMemoryData<T> createWithOOMCheck(T data) {
        SingleMemoryData<T> memoryData = new DefaultSingleMemoryData<>();
        if (!memoryData.put(data)) {
            memoryData.release();
            throw new MemoryErrorException();
        }
        return memoryData;
    }

    public static <T> SharedSingleMemoryData<T> createSharedSingle(T data) {
        return new SharedSingleMemoryData<>(data);
    }

    public static <T> CollectionMemoryData<T> createWithOOMCheck(List<T> dataList) {
        CollectionMemoryData<T> memoryData = new CollectionMemoryData<>();
        for (T data : dataList) {
            // A refusal partway through also releases earlier elements and the refused one, since
            // add has already listed it.
            if (!memoryData.add(data)) {
                MemoryErrorException memoryErrorException = new MemoryErrorException();
                memoryData.release();
                throw memoryErrorException;
            }

        }
        return memoryData;
    }

    public static <T> SingleMemoryData<T> single() {
        return new DefaultSingleMemoryData<>();
    }

}
