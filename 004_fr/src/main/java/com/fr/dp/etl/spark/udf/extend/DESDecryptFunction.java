/*
 * Secret function des_decrypt that decrypts DES cipher text with a key, mode, padding and IV, then
 * decodes the plain bytes as UTF-8.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.secret.DESSecret;

import java.nio.charset.StandardCharsets;

public class DESDecryptFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        // cipherText, key, mode, padding, iv
        byte[] cipherText = UdfUtil.getBytes(params[0]);
        byte[] key = UdfUtil.getBytes(params[1]);
        // The IV is the fifth parameter. Mode and padding, at indexes 2 and 3, go to DESSecret as
        // plain strings, while cipher text, key and IV are converted to bytes by UdfUtil.
        byte[] iv = UdfUtil.getBytes(params[4]);

        return new String(DESSecret.secret(DESSecret.Method.DECRYPT, cipherText, key, (String) params[2], (String) params[3], iv), StandardCharsets.UTF_8);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"cipherText", "key", "mode", "padding", "iv"};
    }

    @Override
    public String functionName() {
        return "des_decrypt";
    }
}
