/*
 * Reads back the cache table named by a wrapped CacheOperatorFactory. It registers that factory as
 * its only source but skips the base preparation in beforeCreate, so the cache is neither created
 * nor refreshed here. create never builds sources: it looks the table up in Aurora by tablespace
 * UUID, schema and name and returns the table's reader.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.aurora.Aurora;
import com.lorbenex.polars.aurora.AuroraTable;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

/**
 * 读取缓存表数据，缓存表不存在时抛出异常
 */
public class CacheReaderFactory extends OperatorFactoryBase {

    protected CacheOperatorFactory operatorFactory;

    public CacheReaderFactory(CacheOperatorFactory operatorFactory) {
        // The query node comes from the wrapped factory, or is null when that factory has none.
        super(operatorFactory.getQueryNode().orElse(null), new OperatorFactory[]{operatorFactory});
        this.operatorFactory = operatorFactory;
    }

    @Override
    public void beforeCreate(OperatorFactoryContext context) {
        // 不执行父类的准备逻辑
    }

    /**
     * Names are read through the wrapped factory on every call, so its setters change which table
     * this reader opens.
     */
    public String getCacheSpace() {
        return operatorFactory.getCacheSchemaName();
    }

    public String getCacheName() {
        return operatorFactory.getCacheName();
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        Aurora aurora = operatorFactoryContext.getDBManager().getAurora();
        Optional<AuroraTable> tableOptional = aurora.getTable(operatorFactoryContext.getTxn().getTableSpaceUuid(), getCacheSpace(), getCacheName());
        if (tableOptional.isPresent()) {
            return tableOptional.get().read();
        }
        // The absence is reported as, for example, "Aurora table:s.t missing" when schema s and
        // name t are not found.
        throw new IllegalStateException("Aurora table:" + getCacheSpace() + "." + getCacheName() + " missing");

    }

}
