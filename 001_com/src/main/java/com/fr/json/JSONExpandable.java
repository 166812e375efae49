package com.fr.json;

/**
 * 可逐个展开元素的JSON(数组)
 */
public interface JSONExpandable extends JSON, Iterable<Object> {
}
