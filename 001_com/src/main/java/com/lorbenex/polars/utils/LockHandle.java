/*
 * Immutable record of a lock stamp, the Bytes key it belongs to, and whether it is a write lock,
 * plus an optional extra handle that the three-argument constructor leaves null.
 */
package com.lorbenex.polars.utils;

public class LockHandle
{
    public final long stamp ;
    public final boolean write;
    public final Bytes key;
    public final Object handle;
    public LockHandle(long stamp, Bytes key,boolean write)
    {
        this.stamp = stamp;
        this.key = key;
        this.write = write;
        this.handle = null;
    }
    public LockHandle(long stamp, Bytes key,boolean write,Object handle)
    {
        this.stamp = stamp;
        this.key = key;
        this.write = write;
        this.handle = handle;
    }
}
