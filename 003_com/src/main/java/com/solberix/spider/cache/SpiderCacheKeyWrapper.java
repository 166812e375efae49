package com.solberix.spider.cache;

import java.io.Serializable;
import java.util.Objects;

/**
 * A cache key made of a key and the tag of the container that owns it, so containers sharing one
 * cache never see each other's entries. Equal when both key and tag are equal.
 */
public class SpiderCacheKeyWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object key;
    private final String tag;

    public SpiderCacheKeyWrapper(Object key, String tag) {
        this.key = key;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpiderCacheKeyWrapper)) {
            return false;
        }
        SpiderCacheKeyWrapper that = (SpiderCacheKeyWrapper) o;
        return Objects.equals(key, that.key) && Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, tag);
    }

    @Override
    public String toString() {
        return tag + ":" + key;
    }
}
