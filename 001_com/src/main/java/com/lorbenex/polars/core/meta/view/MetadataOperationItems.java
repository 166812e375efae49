/*
 * Builds metadata edits as functions over a SnapTableMetadata.Builder and wraps each one in a
 * MetadataOperationItem. Adding and removing each have a factory that returns the bare function
 * and one that wraps it in BaseColumnMetadata. Each function applies table-level keys first and
 * then per-column keys, and returns the builder it was given so that steps can be chained.
 */
package com.lorbenex.polars.core.meta.view;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataOperationItems {
    private static final Logger LOGGER = LoggerFactory.getLogger(MetadataOperationItems.class);

    /**
     * Adapts a single builder function to the MetadataOperationItem interface by delegating accept
     * to it.
     */
    public static class BaseColumnMetadata implements MetadataOperationItem {

        protected final Function<SnapTableMetadata.Builder, SnapTableMetadata.Builder> consumer;


        public BaseColumnMetadata(Function<SnapTableMetadata.Builder, SnapTableMetadata.Builder> functions) {
            this.consumer = functions;
        }


        @Override
        public SnapTableMetadata.Builder accept(SnapTableMetadata.Builder builder) {

            return consumer.apply(builder);
        }
    }


    public static MetadataOperationItem addMetas(Map<Metadata.MetaKey, byte[]> tableMetas, Map<Column, Map<Metadata.MetaKey, byte[]>> columnMetas) {
        List<Function<SnapTableMetadata.Builder, SnapTableMetadata.Builder>> r = new ArrayList<>();
        tableMetas.forEach((metaKey, bytes) -> {
            r.add((builder) -> {
                builder.addOrReplaceTableBytes(metaKey, bytes);
                return builder;
            });
        });
        columnMetas.forEach((column, metaKeyMap) -> metaKeyMap.forEach((metaKey, bytes) -> {
            r.add((builder) -> {
                builder.addOrReplaceColumnBytes(column, metaKey, bytes);
                return builder;
            });
        }));
        // The returned item applies the edits only when accept is called; nothing touches a
        // builder before then.
        return new BaseColumnMetadata(addMetasFunction(tableMetas, columnMetas));
    }


    public static Function<SnapTableMetadata.Builder, SnapTableMetadata.Builder> addMetasFunction(Map<Metadata.MetaKey, byte[]> tableMetas, Map<Column, Map<Metadata.MetaKey, byte[]>> columnMetas) {

        // The maps are captured by reference and read each time the function runs, so changes made
        // to them afterwards show up in later applications.
        return (builder) -> {
            // Table keys are written before column keys; the entries within each map are visited
            // in that map's iteration order.
            tableMetas.forEach(builder::addOrReplaceTableBytes);
            columnMetas.forEach((column, metaKeyMap) ->
                    metaKeyMap.forEach((metaKey, bytes) ->
                            builder.addOrReplaceColumnBytes(column, metaKey, bytes)));
            return builder;
        };
    }


    public static MetadataOperationItem deleteMetas(Set<Metadata.MetaKey> tableMetas, Map<Column, Set<Metadata.MetaKey>> columnMetas) {

        // Same wrapping as addMetas, but the function removes keys instead of writing them.
        return new BaseColumnMetadata(deleteMetasFunction(tableMetas, columnMetas));
    }


    public static Function<SnapTableMetadata.Builder, SnapTableMetadata.Builder>
    deleteMetasFunction(Set<Metadata.MetaKey> tableMetas, Map<Column, Set<Metadata.MetaKey>> columnMetas) {
        return (builder) -> {
            // Removes every listed table key, then every listed key of each column; the builder
            // decides what happens to a key that is absent.
            tableMetas.forEach(builder::removeTableKey);
            columnMetas.forEach((column, metaKeyMap) ->
                    metaKeyMap.forEach(metaKey ->
                            builder.removeColumnKey(column, metaKey)));
            return builder;
        };
    }
}
