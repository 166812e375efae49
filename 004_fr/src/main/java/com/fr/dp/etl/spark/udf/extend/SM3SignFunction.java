/*
 * Secret function sm3 that takes one argument, expr, and returns the string produced for it by
 * EncryptionToolBox's SM3 tool.
 */
package com.fr.dp.etl.spark.udf.extend;

import com.fr.security.encryption.core.EncryptionToolBox;

public class SM3SignFunction implements SecretFunction<String> {

    @Override
    public String doSign(Object... params) throws Exception {
        return EncryptionToolBox.SM3.encrypt((String) params[0]);
    }

    @Override
    public String[] paramNames() {
        return new String[]{"expr"};
    }

    @Override
    public String functionName() {
        return "sm3";
    }
}
