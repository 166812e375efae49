/*
 * Declares a long counter that can be read and incremented atomically.
 */
package com.fr.collections.api;

/**
 * 长整型计数，集群模式下各节点共享
 */
public interface FineAtomicLong {

    long get();

    long incrementAndGet();

    long getAndIncrement();
}
