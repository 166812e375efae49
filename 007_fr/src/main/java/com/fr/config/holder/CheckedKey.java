/*
 * Immutable key wrapper whose equality and hash come only from the wrapped string, so two
 * instances with the same text match as set elements or map keys.
 */
package com.fr.config.holder;

import java.io.Serializable;

/**
 * 配置项的校验键
 */
public class CheckedKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    public CheckedKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CheckedKey && key.equals(((CheckedKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
