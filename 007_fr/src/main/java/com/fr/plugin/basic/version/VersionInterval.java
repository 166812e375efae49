/*
 * Describes an inclusive range between a floor Version and an upper Version, with membership and
 * relation checks that accept either text or parsed versions.
 */
package com.fr.plugin.basic.version;

/**
 * 版本区间（两端都包含）
 */
public interface VersionInterval {

    Version floor();

    Version upper();

    boolean contain(String version);

    boolean contain(Version version);

    VersionIntervalType containType(String version);

    VersionIntervalType containType(Version version);
}
