/*
 * Secret function HMACSHA1 that computes the HMAC of expr under secretKey, in the given output
 * format, through HMACSecret with the algorithm name SHA.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.HMACSecret;

public class HmacSha1SecretFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        // Arguments are forwarded in the same order paramNames lists them.
        return HMACSecret.secret((String) params[0], (String) params[1], (String) params[2], "SHA");
    }

    @Override
    public String[] paramNames() {
        return new String[]{"expr", "secretKey", "format"};
    }

    @Override
    public String functionName() {
        return "HMACSHA1";
    }
}
