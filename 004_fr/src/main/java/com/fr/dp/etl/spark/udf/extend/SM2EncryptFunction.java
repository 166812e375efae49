/*
 * Secret function sm2_encrypt that encrypts plain text with a public key through SM2Encrypt,
 * laying out the cipher text parts in C1C3C2 order; sm2_encrypt_C1C2C3 uses the other order.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.SM2Encrypt;
import com.fr.third.org.bouncycastle.crypto.engines.SM2Engine;

public class SM2EncryptFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        return SM2Encrypt.encrypt(SM2Engine.Mode.C1C3C2, (String) params[0], (String) params[1]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"plainText", "publicKey"};
    }

    @Override
    public String functionName() {
        return "sm2_encrypt";
    }
}
