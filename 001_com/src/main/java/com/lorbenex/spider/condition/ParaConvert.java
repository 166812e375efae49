/*
 * Two-way converter: parse maps K to V and deParse maps back.
 */
package com.lorbenex.spider.condition;

public interface ParaConvert<K,V> {
    V parse(K key);
    K deParse(V value);
}
