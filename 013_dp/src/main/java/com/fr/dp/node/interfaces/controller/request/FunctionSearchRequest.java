/*
 * Holds the connection name and search keyword for a function search; getAuthId returns the
 * connection name, so the connection, not the keyword, is what this request exposes as its
 * AuthEntity id.
 */
package com.fr.dp.node.interfaces.controller.request;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class FunctionSearchRequest implements AuthEntity {
    private String fromConnectionName;

    private String keyword;

    public String getFromConnectionName() {
        return fromConnectionName;
    }

    public void setFromConnectionName(String fromConnectionName) {
        this.fromConnectionName = fromConnectionName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getAuthId() {
        return getFromConnectionName();
    }
}
