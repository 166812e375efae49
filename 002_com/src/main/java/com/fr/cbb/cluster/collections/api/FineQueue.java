package com.fr.cbb.cluster.collections.api;

import java.util.Queue;

/**
 * FIFO queue shared by all cluster nodes. Elements must not be null.
 */
public interface FineQueue<E> extends Queue<E> {
}
