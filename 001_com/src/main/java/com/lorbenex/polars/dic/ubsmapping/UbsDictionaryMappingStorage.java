/*
 * Creates mapping readers and writers over one UnitedBlockStorage and deletes mapping files by
 * path. Each reader or writer it opens gets a new task id from a counter shared by all instances.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.concurrent.atomic.AtomicLong;

public class UbsDictionaryMappingStorage {

    static final String DICT_MAPPING_COLUMN_NAME = "dict_mapping";
    /**
     * Shared by every instance and thread-safe; because incrementAndGet is used, the first id
     * handed out is 2.
     */
    private static final AtomicLong taskIdGen = new AtomicLong(1);
    private final UnitedBlockStorage storage;



    public UbsDictionaryMappingStorage(UnitedBlockStorage storage) {
        this.storage = storage;
    }

    public static long genNewTaskId() {
        return taskIdGen.incrementAndGet();
    }

    public UbsDictionaryMappingWriter openWriter(XPath path) {
        return new UbsDictionaryMappingWriter(path,storage, genNewTaskId());
    }

    public UbsDictionaryMappingReader openReader(XPath path) {
        return new UbsDictionaryMappingReader(storage, genNewTaskId(), path);
    }

    public void deleteDictionary(XPath path){
        storage.delete(path);
    }
}
