/*
 * Places each dictionary at root resolved by the id's string form, and hands out readers and
 * writers for that path. It also deletes one or many dictionaries at those paths. Each reader or
 * writer gets a new task id from a process-wide counter.
 */
package com.lorbenex.polars.dic.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class UbsDictionaryStorage {
    /**
     * Column names shared by the reader and the writer; both files must use these exact names.
     */
    final static String DICT_COLUMN_NAME = "dict";
    final static String ORDER_COLUMN_NAME = "order";
    /**
     * Process-wide counter starting at 1; incrementAndGet makes the first id 2, and ids are unique
     * across threads.
     */
    private static final AtomicLong taskIdGen = new AtomicLong(1);

    public static long genNewTaskId(){
        return taskIdGen.incrementAndGet();
    }

    private final UnitedBlockStorage storage;
    private final XPath root;

    public UbsDictionaryStorage(UnitedBlockStorage storage, XPath root) {
        this.storage = storage;
        this.root = root;
    }

    /**
     * Equal ids map to the same path, so a writer and a later reader for one id meet at one file.
     */
    private XPath getDictionaryStorePath(DictionaryId dictionaryId) {
        return root.resolve(dictionaryId.toString());
    }

    public UbsDictionaryReader openReader(DictionaryId dictionaryId) {
        return new UbsDictionaryReader(storage, genNewTaskId(), getDictionaryStorePath(dictionaryId));
    }

    public UbsDictionaryWriter openWriter(DictionaryId dictionaryId) {
        return new UbsDictionaryWriter(storage, genNewTaskId(), getDictionaryStorePath(dictionaryId));
    }

    public void deleteDictionary(DictionaryId dictionaryId) {
        storage.delete(getDictionaryStorePath(dictionaryId));
    }
    
    /**
     * Resolves every id first, then issues one delete call for all the paths.
     */
    public void deleteDictionaries(List<DictionaryId> dictionaryIds) {
        XPath[] paths = dictionaryIds.stream().map(this::getDictionaryStorePath).toArray(XPath[]::new);
        storage.delete(paths);
    }

    /**
     * Listing is not supported for this storage and always throws.
     */
    public Iterator<DictionaryId> getDictionaryIds() {
        throw new UnsupportedOperationException();
    }

}
