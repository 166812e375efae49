/*
 * Records add and delete metadata edits grouped by table version and rebuilds metadata on demand
 * by replaying them over a base builder. Each add or delete call files one operation item under
 * the target table's version and raises latestVersion when that version is as high or higher. A
 * read starts from a fresh builder supplied by builderSupplier and applies every version's items
 * in ascending version order up to the requested version. A single lock guards the version map
 * across writes and replays.
 */
package com.lorbenex.polars.core.meta.view;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataView {
    private static final Logger LOGGER = LoggerFactory.getLogger(MetadataView.class);

    /**
     * TreeMap keeps versions ascending, which the replay depends on to apply older edits first.
     */
    protected final Map<Long, SnapItems> version2Items = new TreeMap<>();

    protected final Supplier<SnapTableMetadata.Builder> builderSupplier;

    /**
     * Stays at -1 until the first add or delete; it is read without the lock.
     */
    protected volatile long latestVersion = -1;

    protected final SnapTable baseTable;
    private final Lock lock = new ReentrantLock();


    protected MetadataView(Supplier<SnapTableMetadata.Builder> builderSupplier, SnapTable snapTable) {
        this.builderSupplier = builderSupplier;
        this.baseTable = snapTable;
    }

    /**
     * Every replay starts from a new builder merged with base, so base is never modified by the
     * recorded edits.
     */
    public static MetadataView create(SnapTableMetadata base, SnapTable snapTable) {

        return new MetadataView(() -> SnapTableMetadata.createBuilder().mergeLow(base), snapTable);
    }

    public static MetadataView createEmptyBase(SnapTable snapTable) {

        return new MetadataView(SnapTableMetadata::createBuilder, snapTable);
    }

    public long getLatestVersion() {

        return latestVersion;
    }

    public void add(SnapTable targetTable, Map<Metadata.MetaKey, byte[]> tableMetas, Map<Column, Map<Metadata.MetaKey, byte[]>> columnMetas) {
        lock.lock();
        try {
            // Calls for the same version share one SnapItems, and their items are kept in call
            // order.
            SnapItems snapItems = version2Items.computeIfAbsent(targetTable.version, (aLong) -> new SnapItems(targetTable));
            snapItems.addItem(MetadataOperationItems.addMetas(tableMetas, columnMetas));
            updateLatest(targetTable);
        } finally {
            lock.unlock();
        }
    }

    public void delete(SnapTable targetTable, Set<Metadata.MetaKey> tableMetas, Map<Column, Set<Metadata.MetaKey>> columnMetas) {
        lock.lock();
        try {
            SnapItems snapItems = version2Items.computeIfAbsent(targetTable.version, (aLong) -> new SnapItems(targetTable));
            snapItems.addItem(MetadataOperationItems.deleteMetas(tableMetas, columnMetas));
            updateLatest(targetTable);
        } finally {
            lock.unlock();
        }
    }

    private void updateLatest(SnapTable table) {
        // Only moves forward, so recording an edit for an older version leaves latestVersion
        // unchanged.
        if (latestVersion <= table.version) {
            this.latestVersion = table.version;
        }
    }

    public SnapTableMetadata getMetadata() {

        return getMetadataBuilder().build();
    }

    public SnapTableMetadata.Builder getMetadataBuilder() {
        lock.lock();
        try {
            // With no recorded edits, the result is just the base builder.
            if (version2Items.isEmpty()) {
                return builderSupplier.get();
            }

            // The lock is reentrant, so this nested call can take it again while it is already
            // held.
            return getMetadataBuilder(latestVersion);
        } finally {
            lock.unlock();
        }
    }

    public SnapTableMetadata.Builder getMetadataBuilder(long targetVersion) {
        lock.lock();
        try {
            // The replay can only stop at a version that exists as a key in the map.
            Preconditions.checkArgument(version2Items.keySet().contains(targetVersion), "the target version:[%s] not exist", targetVersion);
            Iterator<Map.Entry<Long, SnapItems>> iterator = version2Items.entrySet().iterator();
            // Example: with versions 3, 5 and 9 recorded, target 5 applies the items of 3 and then
            // those of 5, and returns before reaching 9.
            SnapTableMetadata.Builder builder = builderSupplier.get();
            while (iterator.hasNext()) {
                Map.Entry<Long, SnapItems> next = iterator.next();
                SnapItems value = next.getValue();
                builder = value.accept(builder);
                // Comparing the boxed key with the primitive long unboxes the key, so the values
                // themselves are compared.
                if (next.getKey() == targetVersion) {

                    return builder;
                }
            }

            throw new IllegalStateException(String.format("the target version:[%s] not exist", targetVersion));
        } finally {
            lock.unlock();
        }
    }


    /**
     * The ordered edits recorded for one table version.
     */
    public static class SnapItems {
        private final SnapTable snapTable;

        private final List<MetadataOperationItem> items = new ArrayList<>();

        public SnapItems(SnapTable snapTable) {
            this.snapTable = snapTable;
        }

        public void addItem(MetadataOperationItem item) {
            items.add(item);
        }

        /**
         * Threads the builder through each item in insertion order and passes on whichever builder
         * each item returns.
         */
        public SnapTableMetadata.Builder accept(SnapTableMetadata.Builder builder) {
            for (int i = 0; i < items.size(); i++) {
                MetadataOperationItem metadataOperationItem = items.get(i);
                builder = metadataOperationItem.accept(builder);
            }
            return builder;
        }
    }
}
