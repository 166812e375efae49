/*
 * Secret function named RSA that passes expr, secretKey and keyFormat as strings to RSASecret and
 * returns its string result.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.RSASecret;

public class RSASecretFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        return RSASecret.secret((String) params[0], (String) params[1], (String) params[2]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"expr", "secretKey", "keyFormat"};
    }

    @Override
    public String functionName() {
        return "RSA";
    }
}
