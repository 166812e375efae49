/*
 * Contract to ask whether a licensed function is supported, or to enforce it.
 */
package com.fr.dp.license;

public interface LicenseCheckProvider {
    boolean isSupport();

    void checkSupport();
}
