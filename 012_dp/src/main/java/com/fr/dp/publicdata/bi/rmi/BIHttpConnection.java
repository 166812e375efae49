/*
 * Declares the HTTP layer for talking to a BI server: building full URLs, getting tokens, sending
 * GET or POST calls, and unwrapping the success/data envelope of replies.
 */
package com.fr.dp.publicdata.bi.rmi;

public interface BIHttpConnection {

    String checkAndGetResponseStringData(String response);

    <T> T accessBIClientWithPost(String userId, String connName, String url, Object requestBean, Class<T> responseType, String failedMessage, boolean useCache);

    <T> T accessBIClientWithGet(String userId, String connName, String url, Class<T> responseType, String failedMessage, boolean useCache);

    String getFullUrl(String connName, String urlSuffix);

    String getTokenForBI(String userId, String connName, boolean useCache);


}
