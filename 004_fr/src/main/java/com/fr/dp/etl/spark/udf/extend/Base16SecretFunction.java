/*
 * Secret function named BASE16 that takes one argument, expr, and returns Base16Secret's encoding
 * of it.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.dp.secret.Base16Secret;

public class Base16SecretFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        // A non-string argument fails the cast, and sign reports that failure as a secret error.
        return Base16Secret.secret((String) params[0]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"expr"};
    }

    @Override
    public String functionName() {
        return "BASE16";
    }
}
