/*
 * Shared lengths: seed length 16 and random byte count 36.
 */
package com.fr.security;

public class SecurityConstant {
    public static final int SEED_LENGTH = 16;

    public static final int RANDOM_LENGTH = 36;
}
