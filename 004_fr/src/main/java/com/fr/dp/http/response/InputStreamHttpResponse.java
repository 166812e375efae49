/*
 * A stream-bodied response whose report uses a fixed placeholder for the body, while getBody
 * always throws UnsupportedOperationException.
 */
package com.fr.dp.http.response;

import java.io.InputStream;

public class InputStreamHttpResponse extends AbstractHttpResponse<InputStream> {
    @Override
    protected String getBodyStr() {
        return "body is data stream";
    }

    @Override
    public InputStream getBody() {
        throw new UnsupportedOperationException();
    }
}
