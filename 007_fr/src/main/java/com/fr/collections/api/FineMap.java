package com.fr.collections.api;

import java.util.Map;

/**
 * 映射，集群模式下各节点共享
 */
public interface FineMap<K, V> extends Map<K, V> {
}
