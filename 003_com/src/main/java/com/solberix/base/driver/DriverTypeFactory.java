/*
 * Caches one DriverType per name in a concurrent map, so repeated create calls with a name share
 * an instance and compare equal both by identity and by equals.
 */
package com.solberix.base.driver;

import com.fr.stable.AssistUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates driver types by name. The same name always gives the same (and an equal) type.
 */
public final class DriverTypeFactory {

    private static final Map<String, DriverType> TYPES = new ConcurrentHashMap<>();

    private DriverTypeFactory() {
    }

    public static DriverType create(String name) {
        // computeIfAbsent builds the type at most once per name even under concurrent calls. A
        // null name makes ConcurrentHashMap throw NullPointerException, and entries are never
        // removed.
        return TYPES.computeIfAbsent(name, NamedDriverType::new);
    }

    private static final class NamedDriverType implements DriverType {

        private static final long serialVersionUID = 1L;

        private final String name;

        private NamedDriverType(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof NamedDriverType && AssistUtils.equals(name, ((NamedDriverType) other).name);
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(name);
        }

        @Override
        public String toString() {
            return "{\"name\":\"" + name + "\"}";
        }
    }
}
