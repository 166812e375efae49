package com.lorbenex.polars.lock.common.model;

import com.lorbenex.polars.lock.common.type.LockMode;

/**
 * A path to lock and the mode to lock it in.
 */
public class LockObject {

    private final String path;
    private final LockMode mode;

    public LockObject(String path, LockMode mode) {
        this.path = path;
        this.mode = mode;
    }

    public String getPath() {
        return path;
    }

    public LockMode getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "LockObject{path='" + path + "', mode=" + mode + '}';
    }
}
