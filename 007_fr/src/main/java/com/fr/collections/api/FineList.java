package com.fr.collections.api;

import java.util.List;

/**
 * 列表，集群模式下各节点共享
 */
public interface FineList<V> extends List<V> {
}
