/*
 * A static registry maps each DataType to its TypeFoundation. It is filled through register and
 * read through foundation.
 */
package com.lorbenex.polars.core.type;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeFoundations {
    private static final Logger LOGGER = LoggerFactory.getLogger(TypeFoundations.class);

    private static final Map<DataType, TypeFoundation> MAP = new HashMap<>();

    /**
     * A second foundation for a type already present is logged and dropped, so the first one
     * stays. registerAll runs before the put, so a foundation whose registration throws is never
     * stored.
     */
    public static void register(TypeFoundation foundation) {
        if (MAP.containsKey(foundation.type)) {
            LOGGER.error("type[{}] already contains.", foundation.type.getName());
        } else {
            foundation.registerAll();
            MAP.put(foundation.type, foundation);
        }
    }

    /**
     * The lookup uses the type's identity(). An unregistered type raises NullPointerException here
     * instead of returning null.
     */
    public static TypeFoundation foundation(UserDefineType type) {
        return Objects.requireNonNull(MAP.get(type.identity()));
    }

}
