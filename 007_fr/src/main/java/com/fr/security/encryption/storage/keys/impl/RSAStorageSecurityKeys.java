/*
 * Holds this installation's RSA key pair for storage encryption through a lazily loaded singleton.
 * The first getEncodeKey or getDecodeKey call reads the rsa key file through SecurityKeyFiles and
 * caches the split text, generating a 2048-bit pair when the file is missing. On failure it logs
 * the error, caches nothing and returns null, so later calls try again.
 */
package com.fr.security.encryption.storage.keys.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.security.encryption.storage.keys.SecurityKeyFiles;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * 本安装的 RSA 密钥对(Base64 编码的 X509 公钥与 PKCS8 私钥), 首次使用时生成并保存
 */
public class RSAStorageSecurityKeys {

    private static final String KEY_FILE = "rsa";
    private static final int KEY_SIZE = 2048;
    /**
     * The file holds the public key, a newline, then the private key; keys() splits on the same
     * separator, so element 0 is public and element 1 private.
     */
    private static final String SEPARATOR = "\n";

    private static final RSAStorageSecurityKeys INSTANCE = new RSAStorageSecurityKeys();

    private volatile String[] keys;

    public static RSAStorageSecurityKeys getInstance() {
        return INSTANCE;
    }

    /**
     * @return 公钥
     */
    public String getEncodeKey() {
        String[] pair = keys();
        return pair == null ? null : pair[0];
    }

    /**
     * @return 私钥
     */
    public String getDecodeKey() {
        String[] pair = keys();
        return pair == null ? null : pair[1];
    }

    private String[] keys() {
        String[] current = keys;
        if (current == null) {
            try {
                byte[] content = SecurityKeyFiles.loadOrCreate(KEY_FILE, () -> {
                    try {
                        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                        generator.initialize(KEY_SIZE);
                        KeyPair pair = generator.generateKeyPair();
                        String text = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()) + SEPARATOR
                                + Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
                        return text.getBytes(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        // The generator may only throw IOException, so checked security exceptions
                        // such as an unknown algorithm are wrapped here and reach the outer catch.
                        throw new java.io.IOException(e);
                    }
                });
                // trim removes surrounding whitespace, such as a trailing newline in the file,
                // before splitting.
                current = new String(content, StandardCharsets.UTF_8).trim().split(SEPARATOR);
                keys = current;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to load RSA keys: " + e.getMessage(), e);
                return null;
            }
        }
        return current;
    }
}
