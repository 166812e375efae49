package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.secret.DESSecret;

import java.nio.charset.StandardCharsets;

public class DESEncryptFunction implements SecretFunction<byte[]> {
    @Override
    public byte[] doSign(Object... params) throws Exception {
        // plainText, key, mode, padding, iv
        byte[] plainText = ((String) params[0]).getBytes(StandardCharsets.UTF_8);
        // Plain text is encoded as UTF-8, while key and iv go through
        // UdfUtil.
        byte[] key = UdfUtil.getBytes(params[1]);
        byte[] iv = UdfUtil.getBytes(params[4]);

        // Returns raw cipher bytes, not text, hence SecretFunction<byte[]>.
        return DESSecret.secret(DESSecret.Method.ENCRYPT, plainText, key, (String) params[2], (String) params[3], iv);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"plainText", "key", "mode", "padding", "iv"};
    }

    @Override
    public String functionName() {
        return "des_encrypt";
    }
}
