package com.lorbenex.polars.ubs.store.vcs;

/**
 * The env is security or not.
 */
public interface EnvSecurity {
    boolean isOk();
}
