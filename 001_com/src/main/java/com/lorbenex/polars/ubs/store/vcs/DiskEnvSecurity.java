package com.lorbenex.polars.ubs.store.vcs;

public class DiskEnvSecurity implements EnvSecurity {
    /**
     * env security will be broken if disk is full
     */
    private volatile boolean ok = true;

    @Override
    public boolean isOk() {
        return ok;
    }

    /**
     * The field is volatile, so a change made on one thread is seen by isOk callers on others.
     */
    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
