/*
 * Holds one third-party access token with the time it was fetched, and refetches it when it nears
 * expiry. Subclasses supply the endpoint and query parameters; request() fetches a TokenResult,
 * stores token, lifetime and fetch time on this object and returns it, and getActiveToken() calls
 * request() only when isActive() says the stored token is stale.
 */
package com.fr.dp.token;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.notice.MessageErrorCode;
import com.fr.dp.util.JsonUtil;

import java.util.Collections;
import java.util.Map;

/**
 * 针对第三方token的实现抽象
 **/
public abstract class AbstractDynamicToken implements DynamicToken {
    protected String token;

    /**
     * Token lifetime in seconds, replaced by the value each successful request() returns.
     */
    protected int expressTime = 7200;

    /**
     * Fetch time in milliseconds; 0 means no token has been fetched yet.
     */
    protected long createTime = 0L;

    @Override
    public String getActiveToken() throws Exception {
        // Refreshes in place: request() updates this object's fields and returns this, so the new
        // token is returned.
        if (!isActive()) {
            return request().getToken();
        }
        return token;
    }

    @Override
    public boolean isActive() {
        // Treats a token as stale 20 seconds early, e.g. with 7200 s lifetime a token 7179 s old
        // is active and one 7180 s old is not.
        if (createTime == 0L) {
            return false;
        }
        // 预留20秒
        return (System.currentTimeMillis() - createTime) / 1000 < expressTime - 20;
    }

    @Override
    public String getToken() {
        return token;
    }

    protected abstract Map<String,String> params();

    protected abstract String url();

    @Override
    public DynamicToken request() throws Exception {
        TokenResult tokenResult = getToken(url(), params());
        // Fields change only on errcode 0; any other code leaves the old token and time untouched
        // and throws.
        if (tokenResult.getErrcode() == 0) {
            createTime = System.currentTimeMillis();
            token = tokenResult.getAccess_token();
            expressTime = tokenResult.getExpires_in();
            return this;
        } else {
            throw FineDPException.asException(MessageErrorCode.GET_TOKEN_ERROR,
                    String.format("Get token failed, exception: %s", tokenResult.getErrmsg()));
        }
    }

    private TokenResult getToken(String url, Map<String, String> params) throws Exception {
        return JsonUtil.parseToObject(DPHttpRequest.get(url, Collections.emptyMap(), params), TokenResult.class);
    }
}
