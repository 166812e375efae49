/*
 * Hands out this installation's default keys, one per name. getKey validates the name and caches
 * the result per name for the life of the process. On the first request for a name, loadKey reads
 * the file default_<name>.key through SecurityKeyFiles, or creates it with 32 random bytes written
 * as 64 lowercase hex characters. If the file cannot be read or written, a random key is used that
 * lasts only for this process.
 */
package com.fr.security.encryption.common;

import com.fr.log.FineLoggerFactory;
import com.fr.security.SecurityRandomUtils;
import com.fr.security.encryption.storage.keys.SecurityKeyFiles;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 本安装的默认密钥: 每个名称对应一个首次使用时随机生成的 256 位密钥(十六进制文本),
 * 保存在环境目录的 security/default_&lt;名称&gt;.key 中
 */
public class DefaultKeys {

    private static final DefaultKeys INSTANCE = new DefaultKeys();

    private static final int KEY_BYTES = 32;

    /**
     * Restricts names to letters, digits, underscore and hyphen, so a name cannot add dots or path
     * separators to the file name.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_\\-]+");

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final Map<String, String> keys = new ConcurrentHashMap<>();

    public static DefaultKeys getInstance() {
        return INSTANCE;
    }

    private DefaultKeys() {
    }

    /**
     * @param name 密钥名称, 只能由字母、数字、下划线和连字符组成
     * @return 十六进制的密钥; 密钥文件无法读写时为只在本进程有效的随机密钥
     */
    public String getKey(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid key name: " + name);
        }
        // computeIfAbsent loads each name at most once. A process-only fallback key is cached as
        // well, so it stays the same until the process ends.
        return keys.computeIfAbsent(name, DefaultKeys::loadKey);
    }

    private static String loadKey(String name) {
        try {
            byte[] content = SecurityKeyFiles.loadOrCreate("default_" + name + ".key",
                    () -> toHex(SecurityRandomUtils.nextBytes(KEY_BYTES)).getBytes(StandardCharsets.US_ASCII));
            // trim removes surrounding whitespace such as a trailing newline left in the file.
            return new String(content, StandardCharsets.US_ASCII).trim();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot load or save default key " + name + ", a key for this process only is used: " + e.getMessage(), e);
            return toHex(SecurityRandomUtils.nextBytes(KEY_BYTES));
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first. For example, byte 0xA3 (-93) shifted right by 4 is -6,
            // and & 0xF turns that into 0xA, so the output is "a3". The mask undoes sign extension
            // for negative bytes.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
