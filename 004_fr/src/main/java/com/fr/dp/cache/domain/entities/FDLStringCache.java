package com.fr.dp.cache.domain.entities;

/**
 * @Package: com.fr.dp.cache.domain.entities
 * @Description: 提供值由字符串形式存储的缓存
 */
public interface FDLStringCache extends FDLCachePart {

    /**
     * 追加字符
     *
     * @param value 字符
     * @return 追加后长度
     */
    Long append(String value);

    /**
     * 获取值
     *
     * @return 值
     */
    String get();

    /**
     * 设置值
     *
     * @param value 值
     */
    void set(String value);

    /**
     * 删除值
     */
    void del();
}
