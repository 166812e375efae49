package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.secret.DESSecret;

public class DESEncryptFunction implements SecretFunction<byte[]> {
    @Override
    public byte[] doSign(Object... params) throws Exception {
        // plainText, key, mode, padding, iv
        byte[] plainText = ((String) params[0]).getBytes();
        // Plain text uses the platform default charset via getBytes(), while key and iv go through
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
