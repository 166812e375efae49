package com.fr.cbb.cluster.collections.coding;

/**
 * Turns the keys and values of cluster collections into the bytes stored in Redis and back.
 * Equal objects must encode to identical bytes, because Redis compares stored values byte by byte
 * (for example in hash field lookups, LREM and SISMEMBER).
 */
public interface Codec {

    /**
     * @param obj the object to store, never null
     * @return its bytes
     */
    byte[] encode(Object obj);

    /**
     * @param bytes stored bytes; null stands for a missing value
     * @return the object, or null when bytes is null
     */
    Object decode(byte[] bytes);
}
