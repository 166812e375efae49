/*
 * Holds a url, a method and a body as plain strings set through setters. equals, hashCode and
 * clone each cover all three fields, so two requests with the same text in each field are equal.
 */
package com.solberix.burger.api.bean.configuration.multi;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * One request of a batch: its path, method and body.
 */
public class SimpleRequestBean implements Bean {
    private String url;
    private String method;
    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleRequestBean)) {
            return false;
        }
        SimpleRequestBean that = (SimpleRequestBean) o;
        // Compares in url, method, body order and stops at the first mismatch.
        return AssistUtils.equals(url, that.url)
                && AssistUtils.equals(method, that.method)
                && AssistUtils.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(url, method, body);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleRequestBean clone() {
        // A fresh instance gets the three string references copied over, so later setter calls on
        // one bean do not reach the other.
        SimpleRequestBean clone = new SimpleRequestBean();
        clone.url = url;
        clone.method = method;
        clone.body = body;
        return clone;
    }
}
