/*
 * Contract for a writer that creates a lake table, buffers blocks and writes them on commit; it is
 * also Closeable. prepareTable is called first, add may refuse a block with
 * MemoryLimitedException, and cleanCache drops buffered data that has not been committed.
 */
package com.lorbenex.polars.api.lake.write;

import com.lorbenex.polars.api.lake.MemoryLimitedException;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.io.Closeable;
import java.util.Properties;

public interface LakeBatchWriter extends Closeable {

    void prepareTable(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Properties properties);

    /**
     * 添加一个block数据到缓存
     * @param block
     * @throws MemoryLimitedException
     */
    void add(Block block) throws MemoryLimitedException;

    /**
     * 提交已缓存的数据
     */
    void commit();

    /**
     * 在commit调用前可用，清除所有已缓存但没有提交的数据
     */
    void cleanCache();

}
