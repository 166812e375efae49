/*
 * Immutable holder for the response charset, set once when constructed.
 */
package com.fr.dp.http.conf;

public class FDLHttpResponseConf {
    private final String charset;

    public FDLHttpResponseConf(String charset){
        this.charset = charset;
    }

    public String getCharset(){
        return this.charset;
    }
}
