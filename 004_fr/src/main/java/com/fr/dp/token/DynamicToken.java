/*
 * Contract for a token that can be fetched and kept fresh.
 */
package com.fr.dp.token;

/**
 * 动态token
 **/
public interface DynamicToken {

    DynamicToken request() throws Exception;

    String getActiveToken() throws Exception;

    String getToken();

    boolean isActive();
}
