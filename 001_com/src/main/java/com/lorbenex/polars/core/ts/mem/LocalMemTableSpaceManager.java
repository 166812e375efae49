/*
 * Builds three in-process table spaces (system, dictionary and index) over one DB manager service.
 * It starts them in a fixed order and closes them together through one Closer, and only the system
 * space is exposed through MemoryTableSpaceCenter.
 */
package com.lorbenex.polars.core.ts.mem;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.sys.LocalSystemTableSpace;
import com.lorbenex.polars.core.sys.SystemTableSpace;
import com.lorbenex.polars.dic.DictionaryTableSpace;
import com.lorbenex.polars.index.IndexTableSpace;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalMemTableSpaceManager extends BaseCloseable implements MemoryTableSpaceCenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalMemTableSpaceManager.class);
    private SystemTableSpace systemTableSpace;
    private DictionaryTableSpace dictionaryTableSpace;
    private IndexTableSpace indexTableSpace;

    private Closer closer = Closer.create();

    public LocalMemTableSpaceManager(DBManagerService dbManager) {
        systemTableSpace = new LocalSystemTableSpace(dbManager);
        dictionaryTableSpace = new DictionaryTableSpace(dbManager);
        indexTableSpace = new IndexTableSpace(dbManager);
        // Each space is registered here so the single close() below releases all three.
        closer.register(systemTableSpace);
        closer.register(dictionaryTableSpace);
        closer.register(indexTableSpace);
    }

    @Override
    protected void start0() {
        // Order is system, dictionary, index; if one start throws, the later spaces stay
        // unstarted.
        systemTableSpace.start();
        dictionaryTableSpace.start();
        indexTableSpace.start();
    }

    @Override
    public SystemTableSpace getSystemTableSpace() {
        return systemTableSpace;
    }

    @Override
    public void close() {
        try {
            // An IOException from the Closer is logged, not rethrown, so this close never reports
            // failure to its caller.
            closer.close();
        } catch (IOException e) {
            LOGGER.error("Close mem table space manager got error.", e);
        }
    }

}
