/*
 * Holds a single string value in a StringBuffer: append grows it and returns the new length, set
 * replaces it, and del and cleanUp reset it to empty.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLStringCache;
import com.fr.dp.cache.infrastructure.builder.FDLStringCacheBuilder;
import com.fr.dp.util.StringUtils;

/**
 * implement the {@code FDLStringCache} interface.
 */
public class MemoryStringCacheImpl extends AbstractMemoryCacheImpl<String> implements FDLStringCache {

    private StringBuffer cache;

    public MemoryStringCacheImpl(FDLStringCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
        this.cache = new StringBuffer();
    }

    @Override
    public Long append(String str) {
        // Input for which StringUtils.isEmpty holds leaves the buffer untouched and only reports
        // its length; appending cd to ab returns 4.
        if (StringUtils.isEmpty(str)) {
            return (long) cache.toString().length();
        }
        cache.append(str);
        return (long) cache.toString().length();
    }

    @Override
    public String get() {
        return cache.toString();
    }

    @Override
    public void set(String value) {
        cache = new StringBuffer(value);
    }

    @Override
    public void del() {
        cache = new StringBuffer();
    }

    @Override
    public void cleanUp() {
        cache = new StringBuffer();
    }
}
