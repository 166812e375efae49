/*
 * Produces entity ids as random version-4 UUID strings of 36 characters.
 */
package com.fr.decision.base.util;

import java.util.UUID;

/**
 * 生成实体id
 */
public class UUIDUtil {

    private UUIDUtil() {
    }

    /**
     * @return 随机uuid, 形如 1c0e6d24-7f4a-4b54-9b8a-3b0f1b4b3c2e
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
