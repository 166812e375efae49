/*
 * Holds this installation's SM2 key pair through a lazily loaded singleton, generated on the
 * sm2p256v1 curve with the bundled Bouncy Castle classes. keys() reads the sm2 key file through
 * SecurityKeyFiles and creates it on first use, then splits the text into public and private key
 * and caches the pair. Errors are logged and give null, and the cache stays empty so a later call
 * tries again.
 */
package com.fr.security.encryption.storage.keys.impl;

import com.fr.log.FineLoggerFactory;
import com.fr.security.encryption.storage.keys.SecurityKeyFiles;
import com.fr.third.org.bouncycastle.asn1.gm.GMNamedCurves;
import com.fr.third.org.bouncycastle.asn1.x9.X9ECParameters;
import com.fr.third.org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import com.fr.third.org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import com.fr.third.org.bouncycastle.crypto.params.ECDomainParameters;
import com.fr.third.org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import com.fr.third.org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import com.fr.third.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import com.fr.third.org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * 本安装的 SM2 密钥对(十六进制编码的未压缩公钥点与私钥), 首次使用时生成并保存
 */
public class SM2StorageSecurityKeys {

    private static final String KEY_FILE = "sm2";
    private static final String SEPARATOR = "\n";

    private static final SM2StorageSecurityKeys INSTANCE = new SM2StorageSecurityKeys();

    private volatile String[] keys;

    public static SM2StorageSecurityKeys getInstance() {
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
                    X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
                    // The domain parameters take the curve, base point G, order N and cofactor H
                    // from the named curve.
                    ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
                    ECKeyPairGenerator generator = new ECKeyPairGenerator();
                    generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
                    AsymmetricCipherKeyPair pair = generator.generateKeyPair();
                    // getEncoded(false) gives the uncompressed point: a 0x04 byte, then the
                    // 32-byte X and Y coordinates, so 65 bytes or 130 hex characters.
                    String publicKey = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
                    // The private scalar D is written in base 16 without padding, so a value with
                    // leading zero digits gives fewer than 64 characters.
                    String privateKey = ((ECPrivateKeyParameters) pair.getPrivate()).getD().toString(16);
                    return (publicKey + SEPARATOR + privateKey).getBytes(StandardCharsets.UTF_8);
                });
                // Element 0 is the public key and element 1 the private key, matching the order
                // the generator writes.
                current = new String(content, StandardCharsets.UTF_8).trim().split(SEPARATOR);
                keys = current;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to load SM2 keys: " + e.getMessage(), e);
                return null;
            }
        }
        return current;
    }
}
