/*
 * Maps the JVM's os.arch property to a small set of architecture families, each with a lowercase
 * name. The checks run in a fixed order and the first match wins; any unmatched value is UNKNOWN.
 */
package com.fr.stable.os;

import java.util.Locale;

/**
 * Processor architecture the program runs on.
 */
public enum Arch {

    x86("x86"),
    x86_64("x86_64"),
    ARM("arm"),
    SW_64("sw_64"),
    MIPS("mips"),
    LOONGARCH64("loongarch64"),
    UNKNOWN("unknown");

    private final String name;

    Arch(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Architecture of the running JVM, from the "os.arch" property.
     */
    public static Arch getArch() {
        // A missing property becomes "", which matches no check and gives UNKNOWN. Lowercasing
        // with a fixed locale keeps the comparison independent of the default locale.
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ENGLISH);
        // Many JVMs report 64-bit x86 as "amd64", so both spellings map to x86_64.
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            return x86_64;
        }
        // The pattern accepts i386 through i686.
        if (arch.equals("x86") || arch.matches("i[3-6]86")) {
            return x86;
        }
        // 64-bit "aarch64" and 32-bit "arm*" values both map to ARM, so the two are not told
        // apart.
        if (arch.startsWith("aarch64") || arch.startsWith("arm")) {
            return ARM;
        }
        if (arch.startsWith("sw")) {
            return SW_64;
        }
        if (arch.startsWith("mips")) {
            return MIPS;
        }
        if (arch.startsWith("loongarch")) {
            return LOONGARCH64;
        }
        return UNKNOWN;
    }
}
