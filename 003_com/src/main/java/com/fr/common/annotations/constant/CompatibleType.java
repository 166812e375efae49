package com.fr.common.annotations.constant;

/**
 * 兼容的方式
 */
public enum CompatibleType {
    /**
     * 兼容旧的序列化数据
     */
    SERIALIZED
}
