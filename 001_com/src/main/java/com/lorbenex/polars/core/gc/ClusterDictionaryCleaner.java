/*
 * Deletes a given list of dictionary ids from one table space through DBManagerService.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterDictionaryCleaner {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterDictionaryCleaner.class);
    private final DBManagerService manager;

    public ClusterDictionaryCleaner(DBManagerService manager) {
        this.manager = manager;
    }

    public void removeDictionaries(String tableSpace, List<DictionaryId> collect) {
        // Reaches the dictionary manager through the table space's dictionary center and passes
        // the whole list in one call.
        manager.getTableSpace(tableSpace).getDictionaryCenter().getDictionaryManager().remove(collect);
    }
}
