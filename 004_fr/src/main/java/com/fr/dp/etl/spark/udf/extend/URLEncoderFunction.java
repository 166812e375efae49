/*
 * Extended function registered as URLENCODE that URL-encodes its single argument as UTF-8 with
 * java.net.URLEncoder.
 */
package com.fr.dp.etl.spark.udf.extend;

import java.net.URLEncoder;

public class URLEncoderFunction implements SecretFunction<String> {
    @Override
    public String doSign(Object... params) throws Exception {
        // The argument is cast to String, so a non-string value throws ClassCastException.
        return URLEncoder.encode((String) params[0], "utf-8");
    }

    @Override
    public String[] paramNames() {
        return new String[]{"expr"};
    }

    @Override
    public String functionName() {
        return "URLENCODE";
    }
}
