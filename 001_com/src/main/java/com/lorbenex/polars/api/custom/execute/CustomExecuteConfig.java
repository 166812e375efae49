package com.lorbenex.polars.api.custom.execute;

/**
 * Root of the config types; the one-argument accept passes a null context.
 */
public interface CustomExecuteConfig {

    default <T, C> T accept(CustomExecuteConfigVisitor<T, C> visitor) {
        return accept(visitor, null);
    }

    <T, C> T accept(CustomExecuteConfigVisitor<T, C> visitor, C context);
}
