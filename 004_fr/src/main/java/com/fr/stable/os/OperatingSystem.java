/*
 * Works out the operating system family once from os.name, when the enum class initializes, and
 * exposes it through a single AbstractOperatingSystem instance. Its type is fixed from then on, so
 * isWindows, isLinux and getOperatingSystem all answer from the same cached value.
 */
package com.fr.stable.os;

import java.util.Locale;

/**
 * Kind of operating system the program runs on.
 */
public enum OperatingSystem {

    WINDOWS("windows"),
    MACOS("macos"),
    LINUX("linux"),
    UNIX("unix"),
    UNKNOWN("unknown");

    /**
     * Enum constants initialize before static fields, so detect() can already return them when
     * this instance is created.
     */
    private static final AbstractOperatingSystem CURRENT = new AbstractOperatingSystem() {
        private final OperatingSystem type = detect();

        @Override
        public OperatingSystem getType() {
            return type;
        }
    };

    private final String name;

    OperatingSystem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The running operating system.
     */
    public static AbstractOperatingSystem getOperatingSystem() {
        return CURRENT;
    }

    public static boolean isWindows() {
        return CURRENT.getType() == WINDOWS;
    }

    public static boolean isLinux() {
        return CURRENT.getType() == LINUX;
    }

    private static OperatingSystem detect() {
        // A missing property gives "", which matches nothing and yields UNKNOWN; lowercasing with
        // a fixed locale keeps the matching independent of the default locale.
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (os.startsWith("windows")) {
            return WINDOWS;
        }
        if (os.startsWith("mac")) {
            return MACOS;
        }
        // Linux is checked before the broader test below, because "linux" also contains "nux" and
        // would otherwise be classed as UNIX.
        if (os.startsWith("linux")) {
            return LINUX;
        }
        // Substring tests catch Unix-like names that the prefix tests above do not match.
        if (os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos")) {
            return UNIX;
        }
        return UNKNOWN;
    }
}
