/*
 * Secret function sm2_decrypt that decrypts cipher text with a private key through SM2Decrypt,
 * reading the cipher text parts in C1C3C2 order; sm2_decrypt_C1C2C3 handles the other order.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.SM2Decrypt;
import com.fr.third.org.bouncycastle.crypto.engines.SM2Engine;

public class SM2DecryptFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        return SM2Decrypt.decrypt(SM2Engine.Mode.C1C3C2, (String) params[0], (String) params[1]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"cipherText", "privateKey"};
    }

    @Override
    public String functionName() {
        return "sm2_decrypt";
    }
}
