/*
 * A value key for a cache: two ids are the same key exactly when their names are equal and their
 * parameter arrays have equal elements in the same order. The parameters are copied at
 * construction, and hashCode stays consistent with equals.
 */
package com.fr.function.cache.id;

import java.util.Arrays;
import java.util.Objects;

/**
 * 缓存的标识: 名字和参数都相同即为同一缓存
 */
public final class FunctionCacheId {

    private final String name;

    private final Object[] params;

    public FunctionCacheId(String name, Object... params) {
        this.name = name;
        // The copy keeps later writes to the caller's array from changing a key that is already in
        // a map. A null array becomes empty, so an id built with (Object[]) null equals one built
        // with no parameters.
        this.params = params == null ? new Object[0] : params.clone();
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FunctionCacheId)) {
            return false;
        }
        FunctionCacheId that = (FunctionCacheId) o;
        // Arrays.equals compares elements with equals, so a nested array element matches only the
        // very same array object.
        return Objects.equals(name, that.name) && Arrays.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(name) + Arrays.hashCode(params);
    }

    @Override
    public String toString() {
        return name + Arrays.toString(params);
    }
}
