package com.lorbenex.polars.client;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.tools.Pair;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * iterator for multi iterable input
 * 保存多个块数据的迭代器
 */
public class MultiDataSourceIterator implements Closeable {

    protected static final Logger LOGGER = LoggerFactory.getLogger(MultiDataSourceIterator.class);

    /**
     * 数据源名称 -> (块迭代器, 块元数据) 映射
     */
    private final Map<String, Pair<Iterator<? extends Block>,
            Optional<BlockMeta>>> blockDataSourceMap;

    private final List<Closeable> dataSourceList;

    /**
     * Instantiates a new Multi data source iterator.
     *
     * @param blockDataSourceMap the block data source map
     * @param dataSourceList     the data source list
     */
    public MultiDataSourceIterator(
            Map<String, Pair<Iterator<? extends Block>, Optional<BlockMeta>>> blockDataSourceMap,
            List<Closeable> dataSourceList
    ) {
        this.blockDataSourceMap = blockDataSourceMap;
        this.dataSourceList = dataSourceList;
    }

    /**
     * Next optional.
     *
     * @param sourceName the source name
     * @return the optional block
     */
    public Optional<Block> next(String sourceName) {
        // An unknown name yields empty just like an exhausted source, so callers cannot tell the
        // two apart.
        if (blockDataSourceMap.containsKey(sourceName)) {
            Iterator<? extends Block> iterator = blockDataSourceMap.get(sourceName).getKey();
            if (iterator.hasNext()) {
                return Optional.of(iterator.next());
            }
        }
        return Optional.empty();
    }

    /**
     * Has next boolean.
     *
     * @param sourceName the source name
     * @return the boolean
     */
    public boolean hasNext(String sourceName) {
        if (blockDataSourceMap.containsKey(sourceName)) {
            Iterator<? extends Block> iterator = blockDataSourceMap.get(sourceName).getKey();
            return iterator.hasNext();
        }
        return false;
    }

    /**
     * Gets source block meta.
     *
     * @param sourceName the source name
     * @return the source block meta
     */
    public Optional<BlockMeta> getSourceBlockMeta(String sourceName) {
        if (blockDataSourceMap.containsKey(sourceName)) {
            return blockDataSourceMap.get(sourceName).getValue();
        }
        return Optional.empty();
    }

    /**
     * Gets block source names.
     *
     * @return the block source names
     */
    public Set<String> getBlockSourceNames() {
        // This is the live key set of the map passed in, not a copy.
        return blockDataSourceMap.keySet();
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        // Each close failure is logged and the loop continues, so one failing source does not keep
        // the rest open. This method never throws.
        dataSourceList.forEach(datasource -> {
            try {
                datasource.close();
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        });
    }
}
