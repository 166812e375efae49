/*
 * Secret function sm2_sign that signs data with a private key through SM2Sign and returns the
 * signature string.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.SM2Sign;

public class SM2SignFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        // The private key, the second parameter, is passed first, and the data second.
        return SM2Sign.sm3withsm2Signature2((String) params[1], (String) params[0]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"data", "privateKey"};
    }

    @Override
    public String functionName() {
        return "sm2_sign";
    }
}
