/*
 * Keeps a process-wide map from tag name to processor builder, seeded with four built-in builders
 * when the class loads. build looks a tag up and delegates to that builder with the config.
 * register and unRegister are synchronized, so their check-then-change steps do not interleave;
 * build reads the concurrent map without locking.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossProcessorBuilder;
import com.lorbenex.polars.cengine.crosstree.cache.CrossCacheProcessorBuilder;
import com.lorbenex.polars.cengine.crosstree.sort.CrossSortProcessorBuilder;
import com.lorbenex.polars.cengine.crosstree.stream.StreamCrossProcessorBuilder;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

public class CustomProcessorFactory {
    static final Map<String, CustomProcessorBuilder> buildersByTagName;

    static {
        buildersByTagName = new ConcurrentHashMap<>();
        register(Blocks2CrossProcessorBuilder.INSTANCE);
        register(CrossSortProcessorBuilder.INSTANCE);
        register(StreamCrossProcessorBuilder.INSTANCE);
        register(CrossCacheProcessorBuilder.INSTANCE);
    }

    public synchronized static void register(@Nonnull CustomProcessorBuilder builder) {
        // A duplicate tag is rejected here rather than silently replacing the existing builder.
        Preconditions.checkArgument(!buildersByTagName.containsKey(builder.getTagName()));
        buildersByTagName.put(builder.getTagName(), builder);
    }

    /**
     * Does nothing when the tag is absent. Otherwise the stored builder must have the same class
     * as the argument, though not necessarily be the same instance.
     */
    public synchronized static void unRegister(@Nonnull CustomProcessorBuilder builder) {
        if (buildersByTagName.containsKey(builder.getTagName())) {
            Preconditions.checkArgument(buildersByTagName.get(builder.getTagName()).getClass().equals(builder.getClass()));
            buildersByTagName.remove(builder.getTagName());
        }
    }

    public static CustomProcessor build(String tagName, CustomProcessorConfig config) {
        // An unknown tag fails this check before the lookup, so the result of get is never null
        // here.
        Preconditions.checkArgument(buildersByTagName.containsKey(tagName));
        return buildersByTagName.get(tagName).build(config);
    }
}
