package com.fr.esd.core.kv;

import java.io.Serializable;
import java.util.function.Supplier;

/**
 * A cached value, with the time it was made.
 *
 * @param <T> the type of what is cached
 */
public interface ObjectValue<T> extends Supplier<T>, Serializable {

    /**
     * @return when the value was made, in milliseconds
     */
    long getCreateTime();
}
