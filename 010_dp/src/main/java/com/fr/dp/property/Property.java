package com.fr.dp.property;

/**
 * Common type for deserialized properties. getType is used to match an auth config against the
 * default of the same type.
 */
public interface Property {
    /**
     * 参数类型
     *
     * @return 类型
     */
    String getType();
}
