/*
 * Secret function rsa_decrypt that hands the cipher text, the private key and its key format, all
 * as strings, to RSADecrypt and returns the decrypted string.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.RSADecrypt;

public class RSADecryptFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        return RSADecrypt.decrypt((String) params[0], (String) params[1], (String) params[2]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"cipherText", "privateKey", "keyFormat"};
    }

    @Override
    public String functionName() {
        return "rsa_decrypt";
    }
}
