package com.fr.collections.api;

import java.util.Set;

/**
 * 集合，集群模式下各节点共享
 */
public interface FineSet<V> extends Set<V> {
}
