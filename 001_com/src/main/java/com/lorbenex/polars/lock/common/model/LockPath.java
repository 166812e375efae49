/*
 * Holds a lock path as an array of segments, built from varargs or from an XPath's elements via
 * toString; addParent prepends a segment in place.
 */
package com.lorbenex.polars.lock.common.model;

import com.lorbenex.polars.core.XPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPath {
    private String[] lockArray;

    public LockPath(String... args) {
        this.lockArray = args;
    }

    public static LockPath create(XPath path) {
        List<String> args = new ArrayList<>();
        path.iterator().forEachRemaining(p -> args.add(p.toString()));
        return new LockPath(args.toArray(new String[0]));
    }

    /**
     * 在锁的路径LockPath最前面加上父节点路径
     */
    public LockPath addParent(String parent) {
        // Example: [a, b] with parent root becomes [root, a, b], and this same object is changed
        // and returned.
        String[] newLockArray = new String[lockArray.length + 1];
        newLockArray[0] = parent;
        System.arraycopy(lockArray, 0, newLockArray, 1, lockArray.length);
        lockArray = newLockArray;
        return this;
    }

    public String[] getLockArray() {
        // A copy, so callers cannot alter the stored segments.
        return lockArray.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(lockArray);
    }
}
