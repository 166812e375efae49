/*
 * Pairs a cache key with a tag string so that equality and hashing cover both. Instances are built
 * only through a Builder obtained from create, which reads the tag name from its supplier.
 */
package com.solberix.ehcache;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class CacheKeyWrapper implements Serializable {

    private Object key;

    private String tag;

    private CacheKeyWrapper(Object key, String tag) {
        this.key = key;
        this.tag = tag;
    }

    public static Builder create(CacheKeyTagSupplier supplier) {
        return new Builder(supplier);
    }

    public Object getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKeyWrapper
                && AssistUtils.equals(this.tag, ((CacheKeyWrapper) o).tag)
                && AssistUtils.equals(this.key, ((CacheKeyWrapper) o).key);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(key, tag);
    }

    /**
     * Calls key.toString directly, so it needs a non-null key; the tag is written without quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"tag\":").append(tag);
        sb.append(",\"key\":").append(key.toString());
        sb.append('}');
        return sb.toString();
    }

    public static class Builder {
        private CacheKeyTagSupplier supplier;

        public Builder(CacheKeyTagSupplier supplier) {
            this.supplier = supplier;
        }

        /**
         * Reads getTagName on each call, so the tag reflects the supplier at that moment rather
         * than at Builder construction.
         */
        public CacheKeyWrapper create(Object key) {
            return new CacheKeyWrapper(key, supplier.getTagName());
        }
    }
}
