/*
 * Holds cache settings (name, key and value type references, topic, maximum size,
 * expire-after-access seconds) set through chained setters that each return the same builder. It
 * also holds the FDLCacheFactor given to the constructor. Subclasses pass themselves to that
 * factor in build(), and the factor reads the settings back through the getters. Maximum size and
 * expiry use -1 to mean unset, and each can be set only once. toDPCacheBuilder copies the settings
 * into a plain FDLCacheBuilder bound to the same factor.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.guava.base.Preconditions;

import java.util.concurrent.TimeUnit;

/**
 * 构造器
 *   存储标准的配置，由 {@link FDLCacheFactor} 据此创建缓存
 */
public class AbstractFDLCacheBuilder {

    /**
     * The factor that every subclass build() delegates to; it decides which cache implementation
     * these settings become.
     */
    protected final FDLCacheFactor factor;

    protected String name;

    /**
     * kClass: 需要设定的Key的类型信息
     */
    protected TypeReference kClass;

    /**
     * value的数据类型
     */
    protected TypeReference vClass;

    /**
     * 主题
     */
    protected String topic;

    /**
     * 默认-1，表示未设置
     */
    protected long maximumSize = -1;

    /**
     * 默认-1，表示未设置
     */
    protected int expireAfterAccessSeconds = -1;


    protected AbstractFDLCacheBuilder(FDLCacheFactor factor) {
        this.factor = factor;
    }

    public AbstractFDLCacheBuilder name(String name) {
        this.name = name;
        return this;
    }

    public AbstractFDLCacheBuilder topic(String topic) {
        this.topic = topic;
        return this;
    }

    public AbstractFDLCacheBuilder valueTypeReference(TypeReference typeReference) {
        vClass = typeReference;
        return this;
    }

    public AbstractFDLCacheBuilder keyTypeReference(TypeReference typeReference) {
        kClass = typeReference;
        return this;
    }

    public AbstractFDLCacheBuilder expireAfterAccess(long duration, TimeUnit unit) {
        // Either expiry setter may succeed only once, since any value other than -1 marks the
        // field as set; a second call fails the state check with IllegalStateException.
        Preconditions.checkState(expireAfterAccessSeconds == -1, "expireAfterAccess was already set to %s ns", expireAfterAccessSeconds);
        Preconditions.checkArgument(duration >= 0, "duration cannot be negative: %s %s", duration, unit);

        // Converts to whole seconds with truncation, so 1500 milliseconds becomes 1 and 0 is
        // allowed. The long is then narrowed with intValue, which keeps only the low 32 bits of
        // very large durations.
        this.expireAfterAccessSeconds = ((Long) unit.toSeconds(duration)).intValue();
        return this;
    }

    public AbstractFDLCacheBuilder expireAfterAccessSeconds(int expireAfterAccessSeconds) {
        Preconditions.checkState(this.expireAfterAccessSeconds == -1, "expireAfterAccess was already set to %s ns", this.expireAfterAccessSeconds);
        // -1 passes here and leaves the field unset, so a later call is still allowed;
        // toDPCacheBuilder relies on this to copy an unset value.
        Preconditions.checkArgument(expireAfterAccessSeconds >= 0 || expireAfterAccessSeconds == -1, "expireAfterAccess must not be negative");
        this.expireAfterAccessSeconds = expireAfterAccessSeconds;
        return this;
    }

    public AbstractFDLCacheBuilder maximumSize(long maximumSize) {
        // Same once-only rule as expiry: 0 is accepted as a real value, while -1 keeps the field
        // unset and reopens no check.
        Preconditions.checkState(this.maximumSize == -1, "maximumSize was already set to %s", this.maximumSize);
        Preconditions.checkArgument(maximumSize >= 0 || maximumSize == -1, "maximumSize must not be negative");
        this.maximumSize = maximumSize;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public long getMaximumSize() {
        return maximumSize;
    }

    public int getExpireAfterAccessSeconds() {
        return this.expireAfterAccessSeconds;
    }

    public TypeReference getValueTypeReference() {
        return this.vClass;
    }

    public TypeReference getKeyTypeReference() {
        return this.kClass;
    }

    /**
     * Copies name, key and value types, size and expiry into a fresh FDLCacheBuilder sharing this
     * factor. The fresh builder starts at -1, so the once-only checks pass, and unset -1 values
     * pass the argument checks.
     */
    public FDLCacheBuilder toDPCacheBuilder(){
        FDLCacheBuilder builder = new FDLCacheBuilder(this.factor);
        builder.name(getName())
                .keyTypeReference(getKeyTypeReference())
                .valueTypeReference(getValueTypeReference())
                .maximumSize(getMaximumSize())
                .expireAfterAccessSeconds(getExpireAfterAccessSeconds());
        return builder;
    }
}
