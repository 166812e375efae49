/*
 * Reads back the temporary Aurora table named by the wrapped cache factory. create looks the table
 * up by the transaction's table space, the cache space and the cache name. It then wraps the table
 * in a TemporaryTable and returns that table's read iterator.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.aurora.TemporaryTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemporaryTableReaderFactory extends CacheReaderFactory {
    private final static Logger LOGGER = LoggerFactory.getLogger(TemporaryTableReaderFactory.class);

    public TemporaryTableReaderFactory(CacheOperatorFactory operatorFactory) {
        super(operatorFactory);
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // 临时表read时不上锁
        DBManagerService dbManager = operatorFactoryContext.getDBManager();
        Aurora aurora = dbManager.getAurora();
        // The lookup runs on every create call, so the table must already exist at that moment.
        Optional<AuroraTable> tableOptional = aurora.getTable(operatorFactoryContext.getTxn().getTableSpaceUuid(), getCacheSpace(), getCacheName());
        if (tableOptional.isPresent()) {
            AuroraTable auroraTable = tableOptional.get();
            TemporaryTable temporaryTable = TemporaryTable.create(dbManager, auroraTable);
            return temporaryTable.read();
        }
        // A missing table is an error here rather than a reason to rebuild it; the message gives
        // the full space.name.
        throw new IllegalStateException("Aurora table:" + getCacheSpace() + "." + getCacheName() + " missing");
    }
}
