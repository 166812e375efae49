/*
 * Collects chunk ids to discard per column and applies them on activation through one stack data
 * cleaner per column. tageUseless maps each column position to the same position in every
 * BlockId's chunk id array and adds the ids to a per-column set, so duplicate ids collapse.
 * activate also runs on close. It tags, activates and force-cleans each column's cleaner, closes
 * it, and then clears all pending state.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.ubs.path.UbsLogicalPath;
import com.lorbenex.polars.ubs.tier.StackDataCleaner;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUbsFileCleaner extends BaseSafeResource implements UbsFileCleaner {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleUbsFileCleaner.class);
    /**
     * Cleaners are created lazily by cleanerFunction. Each is closed by the try-with-resources in
     * activate, and the map is cleared afterwards.
     */
    private final Map<Column, StackDataCleaner> drops = new HashMap<>();
    private final Function<Column, StackDataCleaner> cleanerFunction;
    private final Map<Column, Set<Long>> dropIds = new HashMap<>();
    private final XPath userPath;
    private final UbsLogicalPath logicalPath;
    private final Function<String, Column> getColumn;
    private final Map<String, Column> maps = new HashMap<>();

    public SimpleUbsFileCleaner(XPath userPath,
                                UbsLogicalPath logicalPath,
                                Function<Column, StackDataCleaner> cleanerFunction,
                                Function<String, Column> getColumn) {
        this.cleanerFunction = cleanerFunction;
        this.userPath = userPath;
        this.logicalPath = logicalPath;
        this.getColumn = getColumn;
        // Because close calls activate, pending ids are applied even if the caller never activates
        // explicitly. After an explicit activate, dropIds is already empty, so closing only logs.
        this.closer.register(this::activate);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ubs cleaner:").append(userPath);
        return sb.toString();
    }

    private StackDataCleaner getCleaner(Column column) {
        StackDataCleaner simpleStackDataCleaner = drops.get(column);
        if (simpleStackDataCleaner == null) {
            simpleStackDataCleaner = drops.computeIfAbsent(column, cleanerFunction::apply);
        }
        return simpleStackDataCleaner;
    }

    private Set<Long> getSet(Column column) {
        Set<Long> set = dropIds.get(column);
        if (set == null) {
            set = dropIds.computeIfAbsent(column, c -> new HashSet<>());
        }
        return set;
    }

    /**
     * Only successful lookups are cached. The supplied lookup throws for an unknown name before
     * put is reached.
     */
    private Column getColumnByName(String name) {
        Column column = maps.get(name);
        if (column != null) {
            return column;
        }
        Column apply = getColumn.apply(name);
        maps.put(name, apply);
        return apply;
    }

    /**
     * 暂不支持
     */
    @Override
    public void tagInUse(Column[] columns, BlockId... blockIds) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * 标记放弃
     *
     * @param blockIds
     */
    @Override
    public void tageUseless(Column[] columns, BlockId... blockIds) {
        // Example: for columns [a,b] and a block with chunk ids [7,9], a collects 7 and b collects
        // 9. Each BlockId needs at least columns.length chunk ids.
        for (int i = 0; i < columns.length; i++) {
            for (int k = 0; k < blockIds.length; k++) {
                this.getSet(columns[i]).add(blockIds[k].getChunkIds()[i]);
            }
        }
    }

    @Override
    public void tageUseless(String[] columns, BlockId... blockIds) {
        Column[] cs = new Column[columns.length];
        for (int i = 0; i < columns.length; i++) {
            cs[i] = getColumnByName(columns[i]);
        }
        tageUseless(cs, blockIds);
    }

    /**
     * 生效
     */
    @Override
    public void activate() {
        String msg = String.format("Active user file:[%s] the logical:[%s]", userPath, logicalPath);
        LOGGER.info(msg);
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        // A failure on one column is recorded and the remaining columns are still processed. The
        // maps are cleared even when some columns failed, so their ids are not retried by a later
        // activate; checkError then throws the collected failures.
        dropIds.forEach(new BiConsumer<Column, Set<Long>>() {
            @Override
            public void accept(Column column, Set<Long> longs) {
                try (StackDataCleaner cleaner = getCleaner(column)) {
                    // The set is unboxed into a long[] for tag; the id order follows the HashSet
                    // and is unspecified.
                    cleaner.tag(longs.stream().mapToLong(value -> (long) value).toArray());
                    cleaner.active();
                    cleaner.forceClean();
                } catch (Exception e) {
                    LOGGER.info("Cleaner file:[%s] got error", e);
                    suppressor.addException(e);
                }
            }
        });
        dropIds.clear();
        drops.clear();
        suppressor.checkError(
                msg + " fail"
        );
    }

    @Override
    public void forceClean() {
        throw new UnsupportedOperationException();
    }
}
