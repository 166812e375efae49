/*
 * A String-bodied response whose report shows the body text unchanged.
 */
package com.fr.dp.http.response;

/**
 * 默认的HttpResponse
 */
public class DefaultHttpResponse extends AbstractHttpResponse<String> {

    @Override
    protected String getBodyStr() {
        return getBody();
    }
}
