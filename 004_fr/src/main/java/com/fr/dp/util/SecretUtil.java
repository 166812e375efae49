package com.fr.dp.util;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import javax.crypto.Cipher;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base64 helpers and the decryption of the secret values of a job configuration. A job whose
 * job.setting.keyVersion is set carries its secrets RSA-encrypted under keys starting with "*"
 * (e.g. "*password"); they are decrypted with the private key of that version from
 * conf/.secret.properties and stored under the name without "*".
 */
public class SecretUtil {

    private static final String KEY_VERSION_PATH = "job.setting.keyVersion";

    private static final String SECRET_MARK = "*";

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private SecretUtil() {
    }

    public static String encryptBASE64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decryptBASE64(String data) {
        return Base64.getDecoder().decode(data.trim());
    }

    /**
     * Decrypts, in place, every secret value of the configuration; does nothing when the job
     * names no key version.
     */
    public static Configuration decryptSecretKey(Configuration configuration) {
        String keyVersion = configuration.getString(KEY_VERSION_PATH);
        if (StringUtils.isEmpty(keyVersion)) {
            return configuration;
        }
        PrivateKey privateKey = loadPrivateKey(keyVersion);
        decrypt(configuration.getInternal(), privateKey);
        return configuration;
    }

    @SuppressWarnings("unchecked")
    private static void decrypt(Object node, PrivateKey privateKey) {
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            List<String> secretKeys = new ArrayList<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey().startsWith(SECRET_MARK)) {
                    secretKeys.add(entry.getKey());
                } else {
                    decrypt(entry.getValue(), privateKey);
                }
            }
            for (String secretKey : secretKeys) {
                Object value = map.remove(secretKey);
                map.put(secretKey.substring(SECRET_MARK.length()), value == null ? null : rsaDecrypt(value.toString(), privateKey));
            }
        } else if (node instanceof List) {
            for (Object item : (List<Object>) node) {
                decrypt(item, privateKey);
            }
        }
    }

    private static String rsaDecrypt(String cipherText, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(decryptBASE64(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.SECRET_ERROR, "decrypt secret value failed", e);
        }
    }

    /**
     * The private key of the version, current or last, from conf/.secret.properties.
     */
    private static PrivateKey loadPrivateKey(String keyVersion) {
        Properties properties = new Properties();
        File secretFile = new File(DPConstants.Secret.SECRET_PATH);
        try (InputStream in = new FileInputStream(secretFile)) {
            properties.load(in);
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.SECRET_ERROR,
                    String.format("read secret file [%s] failed", secretFile.getPath()), e);
        }
        String privateKey = null;
        if (keyVersion.equals(properties.getProperty(DPConstants.Secret.CURRENT_KEYVERSION))) {
            privateKey = properties.getProperty(DPConstants.Secret.CURRENT_PRIVATEKEY);
        } else if (keyVersion.equals(properties.getProperty(DPConstants.Secret.LAST_KEYVERSION))) {
            privateKey = properties.getProperty(DPConstants.Secret.LAST_PRIVATEKEY);
        }
        if (StringUtils.isEmpty(privateKey)) {
            throw FineDPException.asException(DataIntegrationErrorCode.SECRET_ERROR,
                    String.format("no private key of key version [%s]", keyVersion));
        }
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decryptBASE64(privateKey)));
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.SECRET_ERROR, "load private key failed", e);
        }
    }
}
