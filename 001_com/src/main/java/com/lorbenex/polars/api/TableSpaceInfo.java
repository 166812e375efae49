/*
 * Pairs a tablespace name with its kind, normal or cache, in a small value holder; createCache is
 * the shortcut for the cache kind.
 */
package com.lorbenex.polars.api;

import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceInfo.class);

    public final String name;

    public final SpaceType type;

    public TableSpaceInfo(String name, SpaceType type) {
        this.name = name;
        this.type = type;
    }

    public static TableSpaceInfo create(String name, SpaceType type) {
        return new TableSpaceInfo(name, type);
    }

    /**
     * Equivalent to create(name, SpaceType.CACHE).
     */
    public static TableSpaceInfo createCache(String name) {
        return new TableSpaceInfo(name, SpaceType.CACHE);
    }

    public String getName() {
        return name;
    }

    public SpaceType getType() {
        return type;
    }

    /**
     * Prints the name and type only.
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", TableSpaceInfo.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("type=" + type)
                .toString();
    }

    /**
     * Codes start at 1, so value() is ordinal() plus one. valueOf(int) accepts only 1 and 2 and
     * throws UnsupportedOperationException for anything else, including 0.
     */
    public enum SpaceType {
        NORMAL(1),
        CACHE(2),
        ;

        private int value;

        SpaceType(int value) {
            this.value = value;
        }

        public static SpaceType valueOf(int value) {
            switch (value) {
                case 1:
                    return NORMAL;
                case 2:
                    return CACHE;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return value;
        }
    }
}
