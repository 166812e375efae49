/*
 * Serializer configs accept visitors; the one-argument accept passes a null context.
 */
package com.lorbenex.polars.api.custom.serializer;

public interface CustomSerializerConfig {

    default <T,C> T accept(CustomSerializerConfigVisitor<T,C> visitor) {
        return accept(visitor, null);
    }

    public <T, C> T accept(CustomSerializerConfigVisitor<T, C> visitor, C context);

}
